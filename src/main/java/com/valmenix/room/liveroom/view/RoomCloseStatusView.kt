/*
 * Shows an off-air overlay to audience members. It starts hidden. onRoomStart registers the push
 * parser and subscribes to "LIVE_ROOM_INFO". Push actions and room-info events both feed
 * showCloseStatus, which shows the overlay only when the room is off and isAudience() holds. When
 * it appears, checkShowNext looks for another live room and opens a game dialog if none exists.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater

import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.widget.baseUi.UiAlertDialog

import org.json.JSONObject

class RoomCloseStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, def: Int = 0
) : BaseRoomView(context, attrs, def) {
    init {
        isClickable = true
        LayoutInflater.from(context).inflate(R.layout.view_room_close_status, this)
        setGone()
    }

    override fun onRoomStart(bundle: Bundle?) {
        super.onRoomStart(bundle)
        addParser()
        addRoomEvent("LIVE_ROOM_INFO")
    }

    override fun onRoomDataLoad(bundle: Bundle?) {
        super.onRoomDataLoad(bundle)
    }

    override fun onRoomSwitch(bundle: Bundle?) {
        super.onRoomSwitch(bundle)
    }

    override fun roomTag(): String = "RoomCloseStatusView"

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "funny_room.room_on" -> showCloseStatus(true)
            "funny_room.room_off" -> showCloseStatus(false)
            "funny_room.room_ready" -> showCloseStatus(true)
        }
        // None of the actions are consumed here. The result is whatever super returns, so other
        // handling of the same action goes on.
        return super.eventParser(action, msgObject)
    }

    private fun showCloseStatus(isLive: Boolean) {
        // Both callers, the push parser and onChanged, reach the visibility changes only through
        // main.
        main {
            // Live hides the overlay. Off for an audience member shows it and checks for other
            // rooms. Off when isAudience() is false hides it.
            if (isLive) {
                setGone()
            } else if (RoomDataManager.isAudience()) {
                setVisible()
                checkShowNext()
            } else {
                setGone()
            }
        }
    }

    private fun checkShowNext() {
        // A null or empty list shows the dialog. If the list holds only the current room, or no
        // live rooms, the loop ends and the dialog shows. The first other live room returns early
        // with no dialog.
        if (RoomDataManager.randomRoomList.isNullOrEmpty()) {
            showGameDialog()
        } else {
            for (item in RoomDataManager.randomRoomList) {
                if (item.live && item.roomId != RoomDataManager.currentRoom.roomId) {
                    return
                }
            }

            showGameDialog()
        }
    }

    private fun showGameDialog() {
        UiAlertDialog(context).setTitleText("当前暂无开播房间，来把斗地主休息一下吧！").hideMessage()
            .setNegativeButtonText("取消").setPositiveButtonText("玩斗地主") { _, _ ->

            }.show()
    }

    override fun onChanged(event: MultipleEvent) {
        super.onChanged(event)
        when (event.eventName) {
            "LIVE_ROOM_INFO" -> {
                RoomDataManager.currentRoom.roomDetail?.let {
                    // Status 0 counts as not live, which matches the other close view, where
                    // status 0 shows the overlay. A null roomDetail leaves visibility as it is.
                    showCloseStatus(it.status != 0)
                }
            }
        }
    }
}
