/*
 * Starts a gift send to several users, passing first through a limit dialog when RewardManager
 * reports flag 4. Both paths pass the same stored arguments to requestMultipleSendGiftByType.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.data.GiftUserInterface
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.modules.live.RoomGiftType
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.widget.gift.RewardManager

class SendMultipleRoomGiftSendGift(
    private val type: Int,
    private val userList: MutableList<GiftUserInterface>,
    private val gift: GiftListResult.Gift,
    private val count: Long,
    private val roomType: RoomGiftType,
    private val sendGiftBuilder: SendGiftBuilder,
    private val callback: RequestCallback<BaseResult>,
) : () -> Unit {
    override fun invoke() {
        if (RewardManager.getLimitFlag() == 4) {
            // The send here happens only if the dialog invokes its callback. The limit flag is
            // read again at that point, so it may no longer be 4.
            RewardManager.showLimitDialog(35000) {
                requestMultipleSendGiftByType(
                    RewardManager.getLimitFlag(), type, userList, gift, count,
                    roomType, sendGiftBuilder, callback
                )
            }
        } else {
            // Without the limit flag, the send runs at once with the current flag.
            requestMultipleSendGiftByType(
                RewardManager.getLimitFlag(), type, userList, gift, count,
                roomType, sendGiftBuilder, callback
            )
        }
    }
}
