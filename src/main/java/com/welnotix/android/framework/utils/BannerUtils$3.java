package com.welnotix.android.framework.utils;

import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

/**
 * Relays the outcome of a display report to the listener: success to onDisplayed, failure to
 * onReportFailed.
 */
final class BannerUtils$3 implements RequestCallback<BaseResult> {

    @Override
    public void onRequestSuccess(BaseResult r) {
        this.listener.onDisplayed();
    }

    @Override
    public void onRequestFailure(BaseResult r) {
        this.listener.onReportFailed();
    }

    BannerUtils.OnIFlyAdDisplayReportListener listener;
}
