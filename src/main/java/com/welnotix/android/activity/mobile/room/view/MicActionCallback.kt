/*
 * After a successful mic action, reloads the on-mic list through the layout. It then enables the
 * Zego room microphone only when the user's mic_mute is 1 and disables it otherwise; a failure
 * does nothing.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.result.LianmaiV3UserInfo
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ZegoApiManager

class MicActionCallback(val layout: RoomAudioListFloatLayout, val user: LianmaiV3UserInfo) : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        layout.requestMicingList()
        ZegoApiManager.getInstance().zegoLiveRoom.enableMic(user.mic_mute == 1)
    }

    override fun onRequestFailure(result: BaseResult?) {

    }
}
