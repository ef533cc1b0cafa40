/*
 * Handles the stage gift-user list. A non-null item list is stored in LiveCommonData and bound to
 * the dialog with its current modeType. The optional outer callback receives the outcome either
 * way.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.android.cloudapi.result.StageGiftUserResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback

class StageUserGiftListCallback(
    private val callBack: RequestCallback<StageGiftUserResult>?,
    private val dialog: RoomMultipleGiftDialog
) : RequestCallback<StageGiftUserResult> {
    override fun onRequestFailure(result: StageGiftUserResult?) {
        callBack?.onRequestFailure(result)
    }

    override fun onRequestSuccess(result: StageGiftUserResult?) {
        result?.items?.let {
            // The store and the dialog get separate lists, so the dialog's mutable list is not the
            // stored one.
            LiveCommonData.setMembersBeans(it.toList())
            dialog.bindGiftUserAndMode(
                it.toMutableList(),
                dialog.modeType
            )
        }
        callBack?.onRequestSuccess(result)
    }
}
