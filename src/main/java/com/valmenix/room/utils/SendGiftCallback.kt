/*
 * Handles the send-gift response: on success it runs the success action, then logs the user id,
 * gift name and recipients; on failure it toasts any server error text, then runs the failure
 * action.
 */
package com.valmenix.room.utils

import android.content.Context
import com.valmenix.room.liveroom.data.SendGiftResult
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast

/**
 * 发送礼物额回调
 */
class SendGiftCallback(
    private val onSuccess: () -> Unit,
    private val gift: GiftResult.GiftData.Gift,
    private val stars: List<Long>,
    private val context: Context,
    private val onFailure: () -> Unit
) : RequestCallback<SendGiftResult> {

    override fun onRequestSuccess(result: SendGiftResult?) {
        onSuccess()
        // stars is printed with List's toString, so the recipient ids appear bracketed and
        // comma-separated.
        LogUtils.i(
            "Gift",
            "用户[${UserUtils.userId}]选择了礼物:${gift.name.nonNull()}送给用户$stars, send_gift_success"
        )
    }

    override fun onRequestFailure(result: SendGiftResult?) {
        when (result?.code) {
            600005, 600006, 600007 -> {
            }

            else -> {
            }
        }
        // No toast appears when the result or its message is null, yet onFailure still runs
        // afterwards.
        result?.errorMsg?.let { toast(it) }
        onFailure()
    }
}
