// Stand-in for Umeng's link main-thread handler: the Handler that results are posted to.
package com.umeng.umlink.internal;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainThreadHandler() {
    }
}
