/*
 * Process-wide memory cache for chat images. A lazily created singleton holds one LRU cache for
 * Bitmaps and one for GifDrawables. Each get and put method builds a prefixed key ("img_" or
 * "gif_") and forwards it to the matching cache, and null values are never stored.
 */
package com.welnotix.android.framework.utils;

import android.graphics.Bitmap;

import androidx.collection.LruCache;


import pl.droidsonroids.gif.GifDrawable;

/**
 * 对外输入输出Bitmap和GifDrawable
 */
public class ChatUtils {

    private static ChatUtils instance;
    private LruCache<String, Bitmap> bitmapCache;
    private LruCache<String, GifDrawable> gifCache;

    private ChatUtils() {
        float cacheSize = 0.05f;
        // The budget is 5% of the maximum heap in bytes. For example, 256 MB gives 13421773 bytes,
        // which initCaches turns into 13107 units of 1 KB.
        int realCacheSize = Math.round(Runtime.getRuntime().maxMemory() * cacheSize);

        initCaches(realCacheSize);
    }

    public synchronized static ChatUtils getInstance() {
        if (instance == null) {
            instance = new ChatUtils();
        }
        return instance;
    }

    private void initCaches(int cacheSize) {
        int sizeUnit = 1024;
        int count = cacheSize / sizeUnit;

        bitmapCache = new LruCache<String, Bitmap>(count) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                int result = value.getByteCount() / sizeUnit;
                // Bitmaps are weighed in whole KB, with a minimum of 1 so tiny images still count.
                // A 100x100 bitmap at 4 bytes per pixel (40000 bytes) weighs 39.
                return result == 0 ? 1 : result;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            }
        };

        // With no sizeOf override each GIF weighs 1, so this limit is an entry count (13107 in the
        // example above), not a KB budget.
        gifCache = new LruCache<>(count);

    }

    public GifDrawable getGifDrawable(int resId, int index) {
        return gifCache.get("gif_" + resId + "_" + index);
    }
    
    public GifDrawable getGifDrawableByKey(String key) {
        // The key forms overlap: key "5_0" here reads the same entry as getGifDrawable(5, 0).
        return gifCache.get("gif_" + key);
    }

    public Bitmap getBitmap(int resId) {
        return bitmapCache.get("img_" + resId);
    }
    
    public Bitmap getBitmapByKey(String key) {
        return bitmapCache.get("img_" + key);
    }

    public void putGifDrawable(int resId, GifDrawable drawable, int index) {
        if (drawable != null) {
            gifCache.put("gif_" + resId + "_" + index, drawable);
        }
    }
    
    public void putGifDrawableByKey(String key, GifDrawable drawable) {
        if (drawable != null) {
            gifCache.put("gif_" + key, drawable);
        }
    }

    public void putBitmap(int resId, Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.put("img_" + resId, bitmap);
        }
    }
    
    public void putBitmapByKey(String key, Bitmap bitmap) {
        if (bitmap != null) {
            bitmapCache.put("img_" + key, bitmap);
        }
    }
}
