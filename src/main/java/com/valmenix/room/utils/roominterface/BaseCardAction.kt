/*
 * Defines how a card dialog's two adapters are filled from one SeatsResult: the action icon list
 * and the bottom menu list.
 */
package com.valmenix.room.utils.roominterface

import com.valmenix.live.base.SeatsResult
import com.valmenix.room.multiroom.adapter.ActionIconAdapter
import com.valmenix.room.multiroom.adapter.IconAdapter
import com.valmenix.room.multiroom.dialog.MultiLiveCardDialog

interface BaseCardAction {
    /**
     * 填充资料卡的操作按钮与底部菜单
     */
    fun getCardActionList(
        multiLiveCardDialog: MultiLiveCardDialog,
        result: SeatsResult,
        adapter: IconAdapter,
        actionAdapter: ActionIconAdapter
    )
}
