/*
 * Adapts a gift request callback into two lambdas: success hands over the gift result unchanged,
 * and failure hands over an error text.
 */
package com.valmenix.room.utils

import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class GetAllGiftCallback(
    private val getSuccess: ((GiftResult?) -> Unit),
    private val getFailed: ((String) -> Unit)
) : RequestCallback<GiftResult?> {
    override fun onRequestSuccess(result: GiftResult?) {
        getSuccess(result)
    }

    /**
     * A null result also yields the fallback text, since errorMsg is read through a safe call.
     */
    override fun onRequestFailure(result: GiftResult?) {
        val errorMsg = result?.errorMsg
        // 仅在没有错误信息时回调默认提示
        getFailed(errorMsg ?: "礼物获取失败")
    }
}
