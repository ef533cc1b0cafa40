// Stand-in for the Alipay security SDK's SecLog: errors go to android.util.Log.
package com.alipay.alipaysecuritysdk.modules.detect;

import android.util.Log;

public final class SecLog {
    private SecLog() {
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
