// Stand-in for the Alipay security SDK's SecReporter: no report server, so each report is logged
// with android.util.Log.
package com.alipay.alipaysecuritysdk.modules.detect;

import android.util.Log;

import java.util.Map;

public final class SecReporter {
    private static final String TAG = "SecReporter";

    private SecReporter() {
    }

    public static void reportEvent(String type, String code, String subCode, String detail) {
        Log.i(TAG, type + " " + code + " " + subCode + " " + detail);
    }

    public static void reportDynamicResult(String mode, String cmd, String trace, Map<String, String> extra) {
        Log.i(TAG, "dynamic " + mode + " " + cmd + " " + trace + " " + extra);
    }

    public static void reportError(String type, String where, String message) {
        Log.w(TAG, type + " " + where + " " + message);
    }
}
