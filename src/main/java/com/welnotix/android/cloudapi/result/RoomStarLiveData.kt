package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * A finished broadcast's figures for its star: lemons earned (vc), givers in all, this time and new,
 * viewers, chat lines, and the new viewers who sent a gift for the first time.
 */
class RoomStarLiveData : BaseResult() {
    var vc: Long = 0
    var totalSendUserCount: Long = 0
    var sendUserCount: Long = 0
    var newSendUserCount: Long = 0
    var totalUserCount: Long = 0
    var totalSpeakCount: Long = 0
    var sendGiftUser: List<SendGiftUser> = ArrayList()

    class SendGiftUser {
        var uid: Long = 0
        @SerializedName("nick_name")
        var nickName: String? = null
        var pic_url: String? = null
        var lemon: Long = 0
    }
}
