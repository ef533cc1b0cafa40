// Stand-in for Bugly's CrashReport: keeps the user data the app attaches and logs caught exceptions with it through android.util.Log.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReport {
    private static final String TAG = "CrashReport";
    private static final Map<String, String> userData = new LinkedHashMap<>();

    private CrashReport() {
    }

    public static void putUserData(Context context, String key, String value) {
        synchronized (userData) {
            userData.put(key, value);
        }
    }

    public static void postCatchedException(Throwable throwable) {
        synchronized (userData) {
            Log.e(TAG, "caught exception, user data " + userData, throwable);
        }
    }
}
