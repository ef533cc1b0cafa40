/*
 * Keeps one static flag that d and e check before each call to android.util.Log, and writes every
 * message under a single tag.
 */
package com.welnotix.android.autosize.utils;

import android.util.Log;

/**
 * AutoSize's log, written only while AutoSizeConfig's log switch is on.
 */
public final class LogUtils {

    private static final String TAG = "AndroidAutoSize";

    /**
     * False by default, so nothing is written before setDebug(true).
     */
    private static boolean debug;

    private LogUtils() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void e(String message) {
        if (debug) {
            Log.e(TAG, message);
        }
    }
}
