// Stand-in for ByteDance's HumeSDK: the APK carries no channel block here, so getChannel answers null and callers fall back.
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {
    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
