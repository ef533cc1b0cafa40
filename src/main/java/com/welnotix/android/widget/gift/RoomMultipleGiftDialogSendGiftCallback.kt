/*
 * Reacts to the outcome of a send-gift request for one or more recipients. On success it
 * broadcasts the first recipient, reports the selected gift and the count to the dialog's
 * completion listener, and asks the message service to check each recipient. On failure it only
 * reports the failure.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * [RoomMultipleGiftDialog] 送礼请求的回调：
 *
 * - [onRequestSuccess]：
 *     1. 打日志记录发送成功
 *     2. 通过 [com.welnotix.android.control.observer.DataChangeNotification] 通知
 *        [com.welnotix.android.control.observer.IssueKey.ISSUE_PK_SEND_GIFT_SUCCESS]
 *     3. 通过 [RoomMultipleGiftDialog.getSendGiftCompleteListener] 回调发送成功
 *     4. 对每个收礼用户调用 [com.welnotix.android.router.service.HandleMessageService.checkSendGift]
 * - [onRequestFailure]：通过 [RoomMultipleGiftDialog.getSendGiftCompleteListener] 回调发送失败
 */
class RoomMultipleGiftDialogSendGiftCallback(
    private val userList: List<GiftUserInterface>,
    private val dialog: RoomMultipleGiftDialog,
    private val count: Long,
) : RequestCallback<BaseResult> {

    override fun onRequestSuccess(result: BaseResult?) {
        LogUtils.i("Gift", "发送礼物成功")
        // Only the first recipient is passed with the notification, and an empty list skips the
        // notification entirely.
        if (userList.isNotEmpty()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PK_SEND_GIFT_SUCCESS, userList[0])
        }
        if (dialog.mSelectedGift != null) {
            // The count is fixed when the callback is built, but the gift is read from the dialog
            // when the response arrives, so a selection changed in between is the gift that gets
            // reported.
            dialog.sendGiftCompleteListener?.onSuccess(dialog.mSelectedGift!!, count)
        }
        // The service is fetched once; if it is null, the loop runs but no user is checked.
        val handleMessageService = RouterServiceManager.handleMessageService
        for (userInfo in userList) {
            handleMessageService?.checkSendGift(userInfo.giftUserId)
        }
    }

    override fun onRequestFailure(result: BaseResult?) {
        dialog.sendGiftCompleteListener?.onFailed()
    }
}
