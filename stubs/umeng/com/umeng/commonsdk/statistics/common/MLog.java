// Stand-in for Umeng's MLog: a debug line through android.util.Log.
package com.umeng.commonsdk.statistics.common;

import android.util.Log;

public final class MLog {
    private MLog() {
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
