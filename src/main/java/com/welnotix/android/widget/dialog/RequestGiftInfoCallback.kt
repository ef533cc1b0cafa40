/*
 * Handles the room gift list response for RoomMultipleGiftDialog. A non-null result is cached, and
 * can also trigger a gift-token request, report the selected gift, clear the selection and redraw
 * the dialog. A failure also redraws the dialog. The optional outer callback is told the outcome
 * afterwards in both cases.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.report.GIFT_DIALOG
import com.welnotix.android.utils.report.GIFT_DIALOG_REQUESTINFO
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.requestRoomGiftTokenInCache

class RequestGiftInfoCallback(
    private val requestGiftToken: Boolean,
    private val dialog: RoomMultipleGiftDialog,
    private val unselect: Boolean,
    private val callBack: RequestCallback<RoomGiftListResult>?
) : RequestCallback<RoomGiftListResult> {
    override fun onRequestFailure(result: RoomGiftListResult?) {
        dialog.update()
        callBack?.onRequestFailure(result)
    }

    override fun onRequestSuccess(result: RoomGiftListResult?) {
        result?.let {
            Cache.setRoomGiftList(it)
            if (requestGiftToken)
                requestRoomGiftTokenInCache()
            var info = EventParam()
            info.event = GIFT_DIALOG
            info.event_type = GIFT_DIALOG_REQUESTINFO
            // Missing selected-gift fields appear as the text "null", because toString is called
            // on the nullable values.
            info.content =
                "selectGift:" + dialog.mSelectedGift?.id.toString() + "    " + dialog.mSelectedGift?.tabName.toString() + "    " + dialog.mSelectedGift?.name.toString()
            MemeReporter.instance.i(info)
            // The selection is cleared before update, so the redraw already shows no selected
            // gift.
            if (unselect)
                dialog.setUnSelectGift()
            dialog.update()
        }
        // This runs even when result is null. In that case the outer callback sees success, but
        // nothing is cached and the dialog is not redrawn.
        callBack?.onRequestSuccess(result)
    }
}
