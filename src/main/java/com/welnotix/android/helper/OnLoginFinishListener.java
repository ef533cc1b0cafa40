package com.welnotix.android.helper;

import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * Login callback: authorization failed, or login finished with a result.
 */
public interface OnLoginFinishListener {

    void onAuthorizeFailure();

    void onLoginFinished( BaseResult mSuccessResult );

}
