package com.welnotix.android.cloudapi.data

import java.io.Serializable

/**
 * 房间分享
 */
data class ShareRoom(
    var room: String,
    var name: String,
    var type: Int,
    var pic: String,
) : Serializable {
}
