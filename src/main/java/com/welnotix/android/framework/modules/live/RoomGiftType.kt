/*
 * Pairs each live-room kind with a numeric mode and a gift-multiple type string. Modes are not
 * unique: INTERACT_ROOM and SHEN_HAO_ROOM both use 3, so the mode alone does not tell them apart.
 */
package com.welnotix.android.framework.modules.live

/**
 * 直播间类型及对应的礼物倍数类型
 */
enum class RoomGiftType(private var mode: Int, private var giftMultipleType: String) {

    /**
     * 单人直播
     */
    SINGLE_ROOM(1, ""),

    /**
     * 舞台模式
     */
    STAGE_ROOM(2, "stage"),

    /**
     * 游戏模式
     */
    INTERACT_ROOM(3, "stage"),

    /**
     * 神耗直播间
     */
    SHEN_HAO_ROOM(3, "bigr"),

    /**
     * PK 模式
     */
    PK_ROOM(4, "multi_pk"),

    /**
     * 不是直播间
     */
    NONE(-1, "");

    fun getMode(): Int {
        return mode
    }

    fun getGiftMultipleType(): String {
        return giftMultipleType
    }
}
