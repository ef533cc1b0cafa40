// Stand-in for Tinker's UpgradePatchRetry: keeps the retry switch; no patch is ever retried.
package com.tencent.tinker.lib.util;

import android.content.Context;

public final class UpgradePatchRetry {
    private static final UpgradePatchRetry INSTANCE = new UpgradePatchRetry();
    private volatile boolean retryEnable;

    public static UpgradePatchRetry getInstance(Context context) {
        return INSTANCE;
    }

    public void setRetryEnable(boolean enable) {
        this.retryEnable = enable;
    }
}
