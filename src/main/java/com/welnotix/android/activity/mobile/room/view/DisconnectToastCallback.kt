/*
 * Request callback that shows a toast saying the link with the host was disconnected when the
 * request succeeds; a failure does nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils

class DisconnectToastCallback : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        PromptUtils.showToast("已断开与主播的连麦")
    }

    override fun onRequestFailure(result: BaseResult?) {

    }
}
