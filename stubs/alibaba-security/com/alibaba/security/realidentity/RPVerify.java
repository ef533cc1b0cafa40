// Stand-in for Alibaba real-identity SDK's RPVerify: face verification is not available, so no
// one is ever verified: every start answers onFinish(AUDIT_NOT).
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class RPVerify {
    /** Code onFinish reports: verification is not available. */
    public static final String CODE_NOT_AVAILABLE = "-1";

    private RPVerify() {
    }

    public static boolean init(Context context) {
        return false;
    }

    public static void startByNative(Context context, String token, final RPEventListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_AVAILABLE, "verification not available"));
        }
    }
}
