// Stand-in for the SenseAR material SDK's Logger: hands on to android.util.Log.
package com.sensetime.sensearsourcemanager.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String format, Object... args) {
        Log.i(tag, args.length == 0 ? format : String.format(format, args));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
