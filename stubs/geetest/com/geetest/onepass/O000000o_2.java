// Stand-in for the Geetest one-pass SDK's internal worker (kept under its shipped name because
// GOPGeetestUtils calls it): one-pass checks are not available, so each check answers onError.
package com.geetest.onepass;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class O000000o_2 {
    /** Code onError reports: one-pass is not available. */
    public static final String ERROR_NOT_AVAILABLE = "-1";
    private static final O000000o_2 INSTANCE = new O000000o_2();

    private O000000o_2() {
    }

    public static O000000o_2 a() {
        return INSTANCE;
    }

    /** Init with the application context. */
    public void a(Context context) {
    }

    /** Starts a check of the given number. */
    public void a(String number, String appId, String appKey, final BaseGOPListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NOT_AVAILABLE));
        }
    }

    /** Release. */
    public void d() {
    }
}
