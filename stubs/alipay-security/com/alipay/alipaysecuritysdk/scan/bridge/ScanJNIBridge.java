// Stand-in for the Alipay security SDK's ScanJNIBridge: its native scan library is not here, so the
// APK check cannot run and says so.
package com.alipay.alipaysecuritysdk.scan.bridge;

import android.content.Context;

public final class ScanJNIBridge {
    private ScanJNIBridge() {
    }

    public static long doApkVerifyWork(Context context) {
        throw new UnsupportedOperationException("the security SDK's native scan library is not available");
    }
}
