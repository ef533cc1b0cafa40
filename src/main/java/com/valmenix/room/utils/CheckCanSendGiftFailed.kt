/*
 * Calling it tells the listener the send check failed; a null listener does nothing.
 */
package com.valmenix.room.utils

/**
 * 检查是礼物数量否可以发送礼物请求失败
 */
class CheckCanSendGiftFailed(private val listener: GiftManager.OnCheckCanSendGiftListener?) : () -> Unit? {
    override fun invoke(): Unit? = listener?.onSendFailed()
}
