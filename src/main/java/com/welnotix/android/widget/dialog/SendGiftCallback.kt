/*
 * Receives the result of a gift send. On failure, the dialog's completion listener gets onFailed.
 * On success, the first recipient is broadcast, the selected gift and count are passed to the
 * listener, and gift id 3016 also loads PlayBaseballDialog parameters and closes the dialog.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import android.content.Context
import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.game.PlayBaseballDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

class SendGiftCallback(
    private val userList: List<GiftUserInterface>,
    private val dialog: RoomMultipleGiftDialog,
    private val count: Long
) : RequestCallback<BaseResult> {
    override fun onRequestFailure(result: BaseResult?) {
        dialog.sendGiftCompleteListener?.onFailed()
    }

    override fun onRequestSuccess(result: BaseResult?) {
        LogUtils.d("Gift", "发送礼物成功")
        // Only the first recipient is broadcast, even when several users were sent the gift.
        if (!userList.isNullOrEmpty()) {
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_PK_SEND_GIFT_SUCCESS, userList[0])
        }
        // The success listener is skipped if no gift is selected when the response arrives.
        if (dialog.mSelectedGift != null)
            dialog.sendGiftCompleteListener
                ?.onSuccess(dialog.mSelectedGift!!, count)
        if (dialog.mSelectedGift != null && (dialog.mSelectedGift?.id == 3016.toLong())) {
            PlayBaseballDialog.loadGameParams(dialog.context, dialog.mSelectedGift)
            // Dismisses only when the dialog is still showing.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }
}
