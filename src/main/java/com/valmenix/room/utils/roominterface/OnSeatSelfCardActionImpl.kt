/*
 * Builds a fixed five-entry action list and a one- or two-entry bottom menu from one SeatsResult,
 * then refills both adapters. Here the open3a code comes before the video code, and no backdrop
 * check applies to the video code or to 1006.
 */
package com.valmenix.room.utils.roominterface

import com.valmenix.live.base.SeatsResult
import com.valmenix.room.multiroom.MultiPlayerSortHelper
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.data.ActionResult
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog
import com.welnotix.android.utils.cache.DevicesCache

class OnSeatSelfCardActionImpl : BaseCardAction {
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
        if (DevicesCache.open3a) {
            actionList.add(ActionResult(1011))
        } else {
            actionList.add(ActionResult(1010))
        }
        //开视频 关闭视频
        if (result.video == 1) {
            actionList.add(ActionResult(1004))
        } else {
            actionList.add(ActionResult(1003))
        }
        val isOpenCamera = MultiPlayerSortHelper.getSelfSeatResult()?.video == 1
        // 1006 is flagged when the self seat from MultiPlayerSortHelper is missing or its video is
        // not 1, regardless of result.video.
        actionList.add(ActionResult(1006, !isOpenCamera))
        actionList.add(ActionResult(1005))
        // size is always 5; for example voice 0, open3a off and video 1 give 1001, 1010, 1004,
        // 1006, 1005.
        adapter.size = actionList.size
        adapter.data.clear()
        adapter.addData(actionList)
        //底部菜单
        val menuList = ArrayList<ActionResult>()
        menuList.add(ActionResult(2005))
        if (result.role == 2) {
            menuList.add(ActionResult(2011))
        }
        actionAdapter.size = menuList.size
        actionAdapter.data.clear()
        actionAdapter.addData(menuList)
    }
}
