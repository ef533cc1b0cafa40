// Stand-in for Alibaba security SDK's Logging: writes to android.util.Log.
package com.alibaba.security.common.log;

import android.util.Log;

public final class Logging {
    private Logging() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
