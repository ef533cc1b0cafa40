/*
 * Click action for a seat, chosen by seatType. Type 2 opens the reward line dialog, and type 1
 * either swaps the user's seat or sends a join request. Any other type does nothing.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.live.base.SeatsResult
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.toast

internal class SeatOnAction(private val seat : SeatsResult, private val view: MultiLiveView) : () -> Unit{

    override fun invoke() {
        when (seat.seatType) {
            //用户上麦了 就出现岩桥cp
            2 -> MultiRoomDialogHelper.showRewardLineDialog(seat)

            //麦位为空 就可以申请上麦
            1 -> {
                //自己在麦位上就换位置 不然就是申请上麦
                if (MultiPlayerSortHelper.isSelfOnSeat()){
                    // The user is already seated, so the view offers to move them to this seat.
                    view.showRelacePosition(seat)
                } else {
                    "申请成功, 等待主持通过".toast()
                    // ApplyJoinRoomAction is passed as the callback, which opens the apply-join
                    // dialog.
                    MultiRoomOperateManager.requestJoinRoom(seat.seatNum, ApplyJoinRoomAction)
                }

            }
        }
    }
}
