/*
 * Reacts to the star room lookup: a missing result means the user may not go live from a phone;
 * otherwise it continues toward going live unless the room's liveType is 4.
 */
package com.welnotix.android.utils

import android.content.Context
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class StarInfoCallback(private val check: Boolean, private val mContext: Context) : RequestCallback<RoomStarResult> {
    override fun onRequestSuccess(result: RoomStarResult?) {
        if (result != null) {
            if (result.data.room.liveType != 4) {
                // When check is set, the love-group check runs instead of entering the room, so
                // the call below always receives false.
                if (check) {
                    LiveUtils.checkLoveGroup(mContext)
                    return
                }
                LiveUtils.enterLiveRoom(mContext, check)
            }
        } else {
            PromptUtils.showToast("你的身份当前不能手机开播")
        }
    }

    override fun onRequestFailure(result: RoomStarResult?) {
        result?.apply {
            PromptUtils.showToast(message ?: "开播失败，请稍后重试")
        }

    }

}
