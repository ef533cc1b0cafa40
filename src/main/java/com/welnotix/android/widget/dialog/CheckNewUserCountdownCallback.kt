/*
 * Stores the love-gift countdown from a successful response in the new-user entry info, then
 * rebinds and redraws the guide gift in two places of RoomMultipleGiftDialog: the LOVEGIFT_TABNAME
 * tab and the "背包" lookup. Both gift entries are bound to the same info object, so they show the
 * same countdown. Failures are ignored and leave the info unchanged.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.widget.gift.RoomMultipleGiftDialog
import com.welnotix.android.cloudapi.result.LoveGiftCountDownResult
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.utils.bindLoveGiftValue
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.guide.SendGiftGuideManager

class CheckNewUserCountdownCallback(
    private val info: NewUserEnterInfo?,
    private val dialog: RoomMultipleGiftDialog
) : RequestCallback<LoveGiftCountDownResult> {
    override fun onRequestFailure(countDownResult: LoveGiftCountDownResult?) {
    }
    override fun onRequestSuccess(countDownResult: LoveGiftCountDownResult?) {
        info?.let {
            // A null result or a missing countdown sets the countdown to 0 rather than keeping the
            // previous value.
            it.countdown = countDownResult?.countdown ?: 0L
            dialog.apply {
                val selectGift = findGiftFromPageMap(LOVEGIFT_TABNAME, SendGiftGuideManager.getGuideGiftId())
                val firstGift = findGiftFromPageMap(
                    "背包",
                    SendGiftGuideManager.getGuideGiftId()
                )
                // Both lookups use the same guide gift id. Each entry is bound before notifyGift,
                // so the redraw reads the updated countdown.
                bindLoveGiftValue(firstGift, it)
                bindLoveGiftValue(selectGift, it)
                notifyGift(LOVEGIFT_TABNAME, selectGift)
                notifyGift("", firstGift)
            }
        }
    }
}
