// Stand-in for the Weibo SDK's older SsoHandler: Weibo is not available, so every sign-in
// answers onFailure.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onFailure(new WbConnectErrorMessage("-1", "Weibo is not available")));
        }
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
