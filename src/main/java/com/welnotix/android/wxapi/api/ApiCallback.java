package com.welnotix.android.wxapi.api;

import com.welnotix.android.wxapi.ShareResult;

/**
 * Told the result of a share that BaseApi.share ran (on the main thread); the result may be null.
 */
public interface ApiCallback {
    void onComplete(ShareResult result);
}
