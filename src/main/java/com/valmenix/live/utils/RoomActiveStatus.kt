/*
 * Maps room activity states and multi-room layouts to integer codes with Chinese labels. Codes are
 * not unique: FREE and MULTI_ROOM_GUILD_NINE both use 0.
 */
package com.valmenix.live.utils

enum class RoomActiveStatus(var code: Int, var desc: String) {
    FREE(0, "空闲"),
    ONE_TO_ONE_IN_SERVICE(100, "1v1服务中"),
    LIVING_SHOWING(200, "开播中"),
    PK_ING(300, "连麦中"),
    MULTI_ROOM(400, "多人房1+8布局(C位版)"),
    MULTI_ROOM_PERSONAL_EIGHT(401, "多人房1+8布局(无C位版)"),
    MULTI_ROOM_PERSONAL_FOUR(402, "多人房1+4布局"),
    /**
     * The guild layouts use the small codes 0, 1 and 2.
     */
    MULTI_ROOM_GUILD_NINE(0, "九宫格布局"),
    MULTI_ROOM_GUILD_EIGHT(1, "1+8布局"),
    MULTI_ROOM_GUILD_FOUR_CENTER(2, "1+4布局"),
    MULTI_ROOM_GUILD_PK(1000, "PK团战"),
    MULTI_ROOM_GUILD_EIGHT_CENTER(2000, "1+8布局(C位版)"),
    SCREEN_SHARE(500, "投屏直播中")
}
