/*
 * Callback for a take-down-mic request that only reports the outcome, showing one toast on success
 * and a different toast on failure.
 */
package com.welnotix.android.widget.live;

import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

class TakeDownMicCallback implements RequestCallback<BaseResult> {
    @Override
    public void onRequestSuccess(BaseResult result) {
        PromptUtils.showToast("下麦成功");
    }

    @Override
    public void onRequestFailure(BaseResult result) {
        PromptUtils.showToast("下麦失败");
    }
}
