/*
 * Resumes the dialog's display after the gift list is re-requested on a token mismatch, whatever
 * the outcome of the request.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * [RoomMultipleGiftDialog] 在 token 不一致时重新请求礼物列表的回调：
 *
 * - [onRequestSuccess] / [onRequestFailure] 都会调用 [RoomMultipleGiftDialog.showAction]
 */
class RoomMultipleGiftDialogTokenCallback(
    private val dialog: RoomMultipleGiftDialog,
) : RequestCallback<RoomGiftListResult> {

    override fun onRequestSuccess(result: RoomGiftListResult?) {
        dialog.showAction()
    }

    /**
     * Failure takes the same path as success, so the result of the reload does not change what the
     * dialog does next.
     */
    override fun onRequestFailure(result: RoomGiftListResult?) {
        dialog.showAction()
    }
}
