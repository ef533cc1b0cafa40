/*
 * Callback for the request sent after a stream break. On success, it calls the manager's
 * diffStreamToPlaying only when the invite names the local user and its type equals TYPE_USER. The
 * result itself and any failure are not used.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.TYPE_USER
import com.welnotix.android.utils.UserUtils

class StreamBreakCallback(val invite: Message.LianMaiInviteV3, val layout: RoomAudioListFloatLayout) : RequestCallback<MicRequestResult> {
    override fun onRequestSuccess(result: MicRequestResult?) {
        //断流重连回调，用于拉流
        if (invite.user.user_id == UserUtils.userId && invite.type.equals(TYPE_USER)) {
            layout.mLianmaiV3Manager?.diffStreamToPlaying()
        }
    }

    override fun onRequestFailure(result: MicRequestResult?) {
    }
}
