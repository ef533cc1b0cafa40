/*
 * Handles the order check made when the balance is too low to send a gift. On success it opens a
 * recharge dialog; on failure it maps the error code to a recharge page or a toast. The dialog
 * supplies only the Context these screens need.
 */
package com.welnotix.android.widget.gift

import android.text.TextUtils
import com.welnotix.android.cloudapi.result.CouponOrderResult
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils

/**
 * [RoomMultipleGiftDialog] 送礼时余额不足后的订单检查回调：
 *
 * - 内部持有 [dialog] 引用以获取 Context
 * - [onRequestSuccess]：显示充值弹窗
 * - [onRequestFailure]：错误处理，按错误码分发
 *     1. [com.welnotix.android.utils.AppUtils.checkErrorCode] 已处理的错误码 → 直接返回
 *     2. 20250725 → 显示半屏 H5 充值弹窗
 *     3. 其他错误 → toast 展示后端错误文案或默认提示
 */
class RoomMultipleGiftDialogNoEnoughMoneyCallback(
    private val dialog: RoomMultipleGiftDialog,
) : RequestCallback<CouponOrderResult> {

    override fun onRequestSuccess(dataResult: CouponOrderResult?) {
        RouterServiceManager.handleMessageService?.showPayLiveDialog(dialog.context)
    }

    override fun onRequestFailure(result: CouponOrderResult?) {
        // When checkErrorCode returns true the code has already been handled, so nothing more is
        // shown here.
        if (!AppUtils.checkErrorCode(result!!.code)) {
            if (result.code == 20250725) {
                RouterServiceManager.showDialogManager?.showHalfWebPayDialog(dialog.context)
            } else {
                // The server's message is shown whenever it is non-empty; otherwise the generic
                // string resource is used.
                if (!TextUtils.isEmpty(result.serverMsg)) {
                    PromptUtils.showToast(result.serverMsg)
                } else {
                    PromptUtils.showToast(R.string.request_order_check_number_fail)
                }
            }
        }
    }
}
