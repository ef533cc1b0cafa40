/*
 * Adapts one on-stage user to the gift user and gift track interfaces, keeping seat and checked
 * state in body fields, which Kotlin leaves out of data-class equality and copy.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.cloudapi.data.GiftUserInterface

/**
 * 星推站/台上用户对象
 */
data class StageStar(
    var id: String, // 用户ID
    var nickname: String, // 昵称
    var pic: String, // 头像
    var score: Long = -1L, //票数
    var v: Long = -1L, //Vb数
    var select: Boolean = false
) : GiftUserInterface, GiftTrackInterface {

    var isCheck = false
    var seat: Int = 0

    override fun setGiftSeat(seat: Int) {
        this.seat = seat
    }

    override fun getGiftSeat(): Int {
        return seat
    }

    override fun setChecked(checked: Boolean) {
        isCheck = checked
    }

    override fun isChecked() = isCheck

    /**
     * Throws NumberFormatException unless id parses as a decimal Long; the gift track id uses the
     * same parse.
     */
    override fun getGiftUserId() = id.toLong()

    override fun getGiftUserPicUrl() = pic

    override fun getGiftUserNickName() = nickname

    override fun getGiftTrackId() = id.toLong()

    override fun isHost() = false
}
