/*
 * Builds card actions for one seat as ActionResult codes in a fixed order: a voice code, a video
 * code, a seat code picked by the current room's layoutType, then five fixed codes. It then builds
 * a bottom menu holding a follow-state code only for role 2, plus 2005, and replaces the contents
 * of both adapters with the two lists.
 */
package com.valmenix.room.utils.roominterface

import com.valmenix.live.base.RoomGuildIdentity
import com.valmenix.live.base.SeatsResult
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.FollowedStarUtils

class HostSeeOnSeatCardActionImpl : BaseCardAction {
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
            // The video code carries true only when the seat's identity equals the HOST identity
            // and the shared seatPicResult has backdropType 1.
            if (result.identity != null &&
                result.identity != null && result.identity == RoomGuildIdentity.HOST.identity
                && condition.backdropType != null && condition.backdropType == 1
            ) {
                actionList.add(ActionResult(1003, true))
            } else {
                actionList.add(ActionResult(1003))
            }
        }
        // If roomInfo is null or the layout matches none of the three, no seat code is added; in
        // FOUR_CENTER seatNum 0 gives ActionResult(1007, true) and seatNum 3 gives
        // ActionResult(1007, false).
        if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER.code) {
            //三个布局都有上下麦
            actionList.add(ActionResult(1007, result.seatNum == 0))
        } else if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_NINE.code) {
            //三个布局都有上下麦
            actionList.add(ActionResult(1007))
        } else if (RoomDataManager.currentRoom.roomInfo?.layoutType == RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT_CENTER.code) {
            if (result.seatNum == 0) {
                actionList.add(ActionResult(1008))
            } else {
                actionList.add(ActionResult(1007))
            }
        }
        actionList.add(ActionResult(1009))
        actionList.add(ActionResult(1005))
        actionList.add(ActionResult(1012))
        actionList.add(ActionResult(1013))
        actionList.add(ActionResult(1014))
        // size is set to the new count before the old data is cleared; for voice 1, video 0, a
        // non-host seat and NINE layout the list is 1002, 1003, 1007, 1009, 1005, 1012, 1013,
        // 1014, so size is 8.
        adapter.size = actionList.size
        adapter.data.clear()
        adapter.addData(actionList)
        //底部菜单
        val menuList = ArrayList<ActionResult>()
        if (result.role == 2) {
            // A uid that isMyFavStar reports as followed gets 2002, otherwise 2003.
            if (FollowedStarUtils.isMyFavStar(result.uid)) {
                menuList.add(ActionResult(2002))
            } else {
                menuList.add(ActionResult(2003))
            }
        }
        menuList.add(ActionResult(2005))
        actionAdapter.size = menuList.size
        actionAdapter.data.clear()
        actionAdapter.addData(menuList)
    }
}
