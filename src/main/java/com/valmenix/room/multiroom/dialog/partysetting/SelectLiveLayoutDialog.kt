/*
 * Offers three seat layouts and applies the chosen one. Each option takes its label from its
 * RoomActiveStatus and is highlighted if it is the current layout. Choosing the current layout
 * only closes the dialog. Otherwise MultiRoomOperateManager.layoutType is called, and on success
 * the returned type is written into the current room info and a REFRESH_PARTY_ROOMINFO event is
 * posted.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import com.valmenix.live.utils.RoomActiveStatus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.eventbus.BusEventManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * 麦位布局：九宫格、1+8、1+4 三选一。房主选定后切换房间布局，成功后刷新房间信息。
 */
class SelectLiveLayoutDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_select_live_layout, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bind(R.id.layoutNine, RoomActiveStatus.MULTI_ROOM_GUILD_NINE)
        bind(R.id.layoutEight, RoomActiveStatus.MULTI_ROOM_GUILD_EIGHT)
        bind(R.id.layoutFourCenter, RoomActiveStatus.MULTI_ROOM_GUILD_FOUR_CENTER)
    }

    private fun bind(id: Int, status: RoomActiveStatus) {
        findViewById<TextView>(id).apply {
            text = status.desc
            // The layout in use is marked in blue.
            if (RoomDataManager.currentRoom.roomInfo?.layoutType == status.code) setTextColor(Color.parseColor("#6A8FFF"))
            setOnClickListener { select(status.code) }
        }
    }

    private fun select(layoutType: Int) {
        if (RoomDataManager.currentRoom.roomInfo?.layoutType == layoutType) {
            dismiss()
            return
        }
        MultiRoomOperateManager.layoutType(RoomDataManager.currentRoom.roomId, layoutType) {
            // The value stored is the one the callback returns, not the one requested. If roomInfo
            // is null the write is skipped, but the event is still posted.
            RoomDataManager.currentRoom.roomInfo?.layoutType = it
            BusEventManager.postMultipleEvent(MultipleEvent("REFRESH_PARTY_ROOMINFO"))
            dismiss()
        }
    }
}
