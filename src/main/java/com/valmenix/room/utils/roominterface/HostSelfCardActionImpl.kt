/*
 * Builds the action list and bottom menu from one SeatsResult in the same shape as the other
 * BaseCardAction builders, adding an open3a code and a 1006 entry flagged from the self seat's
 * video state. When result.hostSeat is true, 1007 and 1009 are left out, though EIGHT_CENTER seat
 * 0 still gets 1008. The bottom menu is always 2005 then 2011, and both adapters are refilled with
 * the new lists.
 */
package com.valmenix.room.utils.roominterface

import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.cache.DevicesCache

class HostSelfCardActionImpl : BaseCardAction {
    override fun getCardActionList(
        multiLiveCardDialog: MultiLiveCardDialog,
        result: SeatsResult,
        adapter: IconAdapter,
        actionAdapter: ActionIconAdapter
    ) {
        val actionList = ArrayList<ActionResult>()
        //开麦 禁麦
        if (result.voice == 1) {
            actionList.add(ActionResult(1002))
        } else {
            actionList.add(ActionResult(1001))
        }
        //开视频 关闭视频
        if (result.video == 1) {
            actionList.add(ActionResult(1004))
        } else {
            val condition = MultiRoomOperateManager.seatPicResult
            // Unlike the other-seat builder there is no identity check: backdropType 1 alone flags
            // the video code.
            if (condition.backdropType != null && condition.backdropType == 1) {
                actionList.add(ActionResult(1003, true))
            } else {
                actionList.add(ActionResult(1003))
            }
        }
        if (DevicesCache.open3a) {
            actionList.add(ActionResult(1011))
        } else {
            actionList.add(ActionResult(1010))
        }
        // Reads the self seat from MultiPlayerSortHelper rather than result; with no self seat the
        // comparison is false, so 1006 is flagged. Example: self video 1 with backdropType 0 gives
        // false, while video 1 with backdropType 1 gives true.
        val isOpenCamera = MultiPlayerSortHelper.getSelfSeatResult()?.video == 1
        val isVideoRing =
            MultiRoomOperateManager.seatPicResult.backdropType != null && MultiRoomOperateManager.seatPicResult.backdropType == 1
        actionList.add(ActionResult(1006, !isOpenCamera || isVideoRing))
        // Example: hostSeat true in FOUR_CENTER or NINE adds no seat code, while hostSeat false
        // with seatNum 0 in FOUR_CENTER adds ActionResult(1007, true).
        if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code) {
            if (!result.hostSeat) {
                //三个布局都有上下麦
                actionList.add(ActionResult(1007, result.seatNum == 0))
            }
        } else if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code) {
            //三个布局都有上下麦
            if (!result.hostSeat) {
                actionList.add(ActionResult(1007))
            }
        } else if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code) {
            // seatNum 0 gets 1008 whether or not this is the host seat; other seats get 1007 only
            // when not on the host seat.
            if (result.seatNum == 0) {
                actionList.add(ActionResult(1008))
            } else {
                if (!result.hostSeat) {
                    actionList.add(ActionResult(1007))
                }
            }
        }
        if (!result.hostSeat) {
            actionList.add(ActionResult(1009))
        }
        actionList.add(ActionResult(1005))
        adapter.size = actionList.size
        adapter.data.clear()
        adapter.addData(actionList)
        //底部菜单
        val menuList = ArrayList<ActionResult>()
        menuList.add(ActionResult(2005))
        menuList.add(ActionResult(2011))
        actionAdapter.size = menuList.size
        actionAdapter.data.clear()
        actionAdapter.addData(menuList)
    }
}
