/*
 * Calls the dialog's showAction when the gift list request finishes, the same way on success and
 * failure, and ignores the result itself.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class TokenDifferentCallback(
    private val dialog: RoomMultipleGiftDialog
) : RequestCallback<RoomGiftListResult> {
    override fun onRequestFailure(result: RoomGiftListResult?) {
        dialog.showAction()
    }

    override fun onRequestSuccess(result: RoomGiftListResult?) {
        dialog.showAction()
    }
}
