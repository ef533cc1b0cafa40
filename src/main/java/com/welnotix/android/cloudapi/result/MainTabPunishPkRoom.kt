/*
 * A single parsed room presented as LiveRoomInfo. roomId, url and nickName map to the getters,
 * falling back to 0L or an empty string when null.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * pkValue and rtcType are parsed, but no method here reads them.
 */
data class MainTabPunishPkRoom(

    @SerializedName("room_id")
    val roomId: Long? = null,

    @SerializedName("pk_value")
    val pkValue: Long? = null,

    @SerializedName("nickname")
    val nickName: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("rtc_type")
    val rtcType: Int? = null

) : BaseResult(), LiveRoomInfo {

    override fun getLiveRoomId(): Long {
        return roomId ?: 0L
    }

    override fun getLiveUserPic(): String {
        return url ?: ""
    }

    override fun getLiveUserNickname(): String {
        return nickName ?: ""
    }

    /**
     * Fixed at false, and no parsed field affects it.
     */
    override fun isGmRoom(): Boolean = false
}
