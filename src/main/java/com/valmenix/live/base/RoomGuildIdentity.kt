/*
 * Guild identities, each pairing a numeric code 0–4 with a display label.
 */
package com.valmenix.live.base

/**
 * 公会身份
 */
enum class RoomGuildIdentity(var identity: Int, var desc: String) {
    GENERAL_USER(0, "普通用户"),
    HOUSE_OWNER(1, "房主"),
    HOST(2, "主持人"),
    BIND_ARTIST(3, "绑定主播"),
    UNBIND_ARTIST(4, "普通主播");
}
