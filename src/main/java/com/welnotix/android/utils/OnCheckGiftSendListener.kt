package com.welnotix.android.utils

/**
 * 检测game是否可以发送礼物回调
 */
interface OnCheckGiftSendListener {

    /**
     * 余额不足回调
     *
     * @param needMoney
     * 需要充值的金额
     */
    fun onNoEnoughMoney(needMoney: Double)

    /**
     * 背包数量不足回调
     */
    fun onNoEnoughBagCount()

    /**
     * 可以发送礼物
     *
     * @param type
     * 类型
     */
    fun canSendGift(type: Int)

}
