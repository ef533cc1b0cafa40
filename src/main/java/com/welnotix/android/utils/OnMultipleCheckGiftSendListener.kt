package com.welnotix.android.utils

import com.welnotix.android.modules.live.RoomGiftType

/**
 * 发送礼物回调
 */
interface OnMultipleCheckGiftSendListener {

    /**
     * 余额不足回调
     *
     * @param needMoney
     * 需要充值的金额
     */
    fun onNoEnoughMoney(needMoney: Double,
                        roomType: RoomGiftType)

    /**
     * 背包数量不足回调
     */
    fun onNoEnoughBagCount(roomType: RoomGiftType)

    /**
     * 可以发送礼物
     *
     * @param type
     * 类型
     * @param roomType
     * 礼物类型
     */
    fun canSendGift(type: Int,
                    roomType: RoomGiftType)

}
