// Stand-in for SVGAPlayer's LogUtils: writes to android.util.Log while SVGALogger is enabled.
package com.opensource.svgaplayer.utils.log;

import android.util.Log;

/**
 * SVGALogger starts disabled, so nothing is written until setLogEnabled(true) is called.
 */
public class LogUtils {

    public static void info(String tag, String msg) {
        if (SVGALogger.isLogEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (SVGALogger.isLogEnabled()) {
            Log.e(tag, msg);
        }
    }

    public static void error(String tag, Throwable error) {
        if (SVGALogger.isLogEnabled()) {
            Log.e(tag, String.valueOf(error.getMessage()), error);
        }
    }
}
