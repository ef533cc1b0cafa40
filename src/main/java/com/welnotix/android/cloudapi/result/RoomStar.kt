/*
 * Room owner's id, nickname and picture; the no-argument constructor sets all three to empty
 * strings.
 */
package com.welnotix.android.cloudapi.result

/**
 * 房间信息中的房主信息
 */
data class RoomStar(var id: String, var nick_name: String, var pic: String) {
    constructor() : this("", "", "")
}
