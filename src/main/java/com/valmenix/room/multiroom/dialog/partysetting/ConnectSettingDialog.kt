/*
 * Lets the room switch its seats between free connection and gift-paid connection. show reads the
 * shared MultiRoomOperateManager.connectGiftResult to mark the current choice. The free row calls
 * setSeatType directly. The reward row first loads the owner's gift list and opens
 * SetLotteryGiftDialog, then passes the gift picked there to setSeatType. The shared setting is
 * replaced, and the dialog closed, only in the seatType success callback.
 */
package com.valmenix.room.multiroom.dialog.partysetting

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.ConnectGiftResult
import com.valmenix.room.multiroom.dialog.roomLottery.SetLotteryGiftDialog
import com.valmenix.room.service.roomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * 连线设置：免费连线（麦位类型 1）或打赏连线（麦位类型 2，上麦需送选定的礼物）。当前设置存在
 * MultiRoomOperateManager.connectGiftResult，成功修改后更新它。
 */
class ConnectSettingDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_connect_setting, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.connectFree).setOnClickListener { setSeatType(SEAT_FREE, null) }
        findViewById<TextView>(R.id.connectReward).setOnClickListener { selectRewardGift() }
    }

    /**
     * Marking runs after super.show, when the content views exist, and it runs on every show, so
     * reopening the dialog reflects changes made elsewhere. The reward label names the gift only
     * when the type is 2 and giftName is non-empty.
     */
    override fun show() {
        super.show()
        val current = MultiRoomOperateManager.connectGiftResult
        mark(findViewById(R.id.connectFree), current.seatType == SEAT_FREE)
        mark(findViewById(R.id.connectReward), current.seatType == SEAT_REWARD)
        findViewById<TextView>(R.id.connectReward).text =
            if (current.seatType == SEAT_REWARD && !current.giftName.isNullOrEmpty()) "打赏连线：${current.giftName}" else "打赏连线"
    }

    private fun mark(view: TextView, selected: Boolean) {
        view.setTextColor(if (selected) Color.parseColor("#6A8FFF") else ContextCompat.getColor(context, R.color.color_333333))
    }

    /**
     * The gift list is the room owner's; the chosen gift is what a user sends to take a seat.
     */
    private fun selectRewardGift() {
        val room = RoomDataManager.currentRoom
        // When the room has no owner id, an empty string is sent as the anchor id.
        RetrofitManager.roomService().getGiftList(room.roomInfo?.ownerId?.toString() ?: "", room.roomId).enqueue({
            SetLotteryGiftDialog(context).apply {
                data = it?.data
                call = { gift -> setSeatType(SEAT_REWARD, ConnectGiftResult(SEAT_REWARD, gift.giftId.toInt(), gift.name)) }
                show()
                updateTitle("选择打赏礼物")
            }
        })
    }

    private fun setSeatType(seatType: Int, result: ConnectGiftResult?) {
        MultiRoomOperateManager.seatType(RoomDataManager.currentRoom.roomId, seatType, result?.giftId) {
            // A free choice stores a ConnectGiftResult that holds only the seat type, so any
            // previously chosen gift is dropped.
            MultiRoomOperateManager.connectGiftResult = result ?: ConnectGiftResult(seatType)
            dismiss()
        }
    }

    companion object {
        const val SEAT_FREE = 1
        const val SEAT_REWARD = 2
    }
}
