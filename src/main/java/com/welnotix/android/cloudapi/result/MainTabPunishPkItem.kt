/*
 * Presents the first of its parsed rooms as a LiveRoomInfo. These getters never read any later
 * rooms.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

data class MainTabPunishPkItem(

    @SerializedName("rooms")
    val rooms: List<MainTabPunishPkRoom>? = null

) : BaseResult(), LiveRoomInfo {

    override fun getLiveRoomId(): Long {
        // A null list, an empty list or a null roomId all yield 0L.
        return rooms?.getOrNull(0)?.roomId ?: 0L
    }

    override fun getLiveUserPic(): String {
        return rooms?.getOrNull(0)?.url ?: ""
    }

    override fun getLiveUserNickname(): String {
        return rooms?.getOrNull(0)?.nickName ?: ""
    }

    override fun isGmRoom(): Boolean = false
}
