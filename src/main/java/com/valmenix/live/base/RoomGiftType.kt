/*
 * Fixed gift-sending modes pairing a numeric mode with a multiple-type tag; INTERACT_ROOM and
 * SHEN_HAO_ROOM share mode 3.
 */
package com.valmenix.live.base

/**
 * 送礼固定类型
 */
enum class RoomGiftType(
    var mode : Int,
    var giftMultipleType : String) {
    SINGLE_ROOM(1, ""),
    STAGE_ROOM(2, "stage"),
    INTERACT_ROOM(3, "stage"),
    SHEN_HAO_ROOM(3, "bigr"),
    PK_ROOM(4, "multi_pk"),
    PARTY_ROOM(5, "party"),
    NONE(-1, "");

}
