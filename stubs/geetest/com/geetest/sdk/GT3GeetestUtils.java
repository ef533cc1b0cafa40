// Stand-in for the Geetest captcha SDK's GT3GeetestUtils: the captcha is not available, so
// starting it or loading it answers onFailed.
package com.geetest.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GT3GeetestUtils {
    /** Code onFailed reports: the captcha is not available. */
    public static final String ERROR_NOT_AVAILABLE = "-1";

    private GT3ConfigBean config;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean bean) {
        config = bean;
    }

    public void startCustomFlow() {
        fail();
    }

    public void getGeetest() {
        fail();
    }

    public void dismissGeetestDialog() {
    }

    public void destory() {
        config = null;
    }

    private void fail() {
        final GT3Listener l = config == null ? null : config.getListener();
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    l.onFailed(new GT3ErrorBean(ERROR_NOT_AVAILABLE, "captcha not available")));
        }
    }
}
