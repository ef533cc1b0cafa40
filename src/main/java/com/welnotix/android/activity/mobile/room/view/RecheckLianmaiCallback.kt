/*
 * Corrects the local link state once a mic-list check succeeds. A user still on mic has their
 * audio stream stopped and then republished, and anyone else is put back to watching. The result
 * content is not read, and a failure changes nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LIANMAI_ONMIC
import com.welnotix.android.utils.LIANMAI_WATCH

class RecheckLianmaiCallback(val layout: RoomAudioListFloatLayout) : RequestCallback<MicRequestResult> {
    override fun onRequestSuccess(result: MicRequestResult?) {
        //状态校正回调
        if (layout.lianmai_status == LIANMAI_ONMIC) {
            //自己时麦上状态。一定要结束一遍。
            layout.mLianmaiV3Manager?.stopAudiouserPublishStream()
            layout.mLianmaiV3Manager?.startAudiouserPublishStream()
        } else {
            layout.changeStatus(LIANMAI_WATCH)
        }
    }

    override fun onRequestFailure(result: MicRequestResult?) {

    }
}
