// Stand-in for the XEngine SDK's Logger: writes to android.util.Log.
package com.dorviria.test;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
