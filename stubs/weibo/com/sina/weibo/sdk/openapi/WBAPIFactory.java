// Stand-in for the Weibo SDK's WBAPIFactory: hands out a link to Weibo that is never there.
// Registering fails, sign-in answers onError, and a share answers onError to the sharing
// activity when it is a WbShareCallback.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private static final String NOT_AVAILABLE = "Weibo is not available";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        return new IWBAPI() {
            @Override
            public void registerApp(Context c, AuthInfo authInfo, SdkListener listener) {
                if (listener != null) {
                    main.post(() -> listener.onInitFailure(new IllegalStateException(NOT_AVAILABLE)));
                }
            }

            @Override
            public void authorize(Activity activity, WbAuthListener listener) {
                if (listener != null) {
                    // The SDK falls back to web sign-in when the Weibo app is missing, but here
                    // sign-in only ever fails.
                    main.post(() -> listener.onError(new UiError(-1, NOT_AVAILABLE, NOT_AVAILABLE)));
                }
            }

            @Override
            public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
                if (activity instanceof WbShareCallback) {
                    WbShareCallback cb = (WbShareCallback) activity;
                    main.post(() -> cb.onError(new UiError(-1, NOT_AVAILABLE, NOT_AVAILABLE)));
                }
            }

            // Empty, unlike the SDK, which reads a share result from the intent and passes it to
            // the callback.
            @Override
            public void doResultIntent(Intent intent, WbShareCallback callback) {
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }
        };
    }
}
