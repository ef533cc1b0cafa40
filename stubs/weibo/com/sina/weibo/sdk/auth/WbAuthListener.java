// Stand-in for the Weibo SDK's WbAuthListener: sign-in results, in both the newer
// (onComplete/onError/onCancel) and the older (onSuccess/onFailure/cancel) forms.
package com.sina.weibo.sdk.auth;

import com.sina.weibo.sdk.common.UiError;

public interface WbAuthListener {
    default void onComplete(Oauth2AccessToken token) {
    }

    default void onError(UiError error) {
    }

    default void onCancel() {
    }

    default void onSuccess(Oauth2AccessToken token) {
    }

    default void onFailure(WbConnectErrorMessage message) {
    }

    default void cancel() {
    }
}
