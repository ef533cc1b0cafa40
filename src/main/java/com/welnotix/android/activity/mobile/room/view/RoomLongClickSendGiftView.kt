/*
 * Builds a picker of three gift items fixed at amounts 66, 88 and 666, reports a screen view when
 * created, and gives every item the same listener. Choosing an item puts all three back in normal
 * mode and sends a click event whose code depends on that item's amount. Sending posts the amount
 * and a send notice through DataChangeNotification, tracks the send, then resets all items.
 * Callers outside the view can clear the selection with resetMode.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils

/**
 * 长按礼物选择视图
 */
class RoomLongClickSendGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds the three items in the order 66, 88, 666. It is filled once in init.
     */
    var list: MutableList<RoomLongClickGiftItemView> = mutableListOf()

    /**
     * One listener object serves all items. It must stay declared above the init block, because
     * property initialisers and init blocks run in source order.
     */
    private val itemClick = object : RoomLongClickGiftItemView.OnItemChooseListener {
        override fun onChooseClick(view: RoomLongClickGiftItemView) {
            list.forEach { item ->
                item.changeMode(RoomLongClickGiftItemView.MODE_NORAML)
            }
            // Each of the three amounts maps to its own tracking code. Any other num sends an
            // empty string.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(when(view.num){
                66 -> "Atc070b001"
                88 -> "Atc070b002"
                666 -> "Atc070b003"
                else -> ""
            })
        }

        override fun onSendClick(view: RoomLongClickGiftItemView) {
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_CHANGE_BOTTOM_EDIT_NUM, view.num)
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_ROOM_GIFT_SEND_LONG_CLICK)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc070b004")
            list.forEach { item ->
                item.changeMode(RoomLongClickGiftItemView.MODE_NORAML)
            }
        }
    }


    init {
        LayoutInflater.from(context).inflate(R.layout.room_longclick_sendgift, this, true)
        SensorsUtils.instance.reportAppViewScreen("Atc070")
        // The amounts are set here, and they must match the cases in onChooseClick for choices to
        // be tracked.
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_66).num = 66
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_88).num = 88
        findViewById<RoomLongClickGiftItemView>(R.id.giftBut_666).num = 666
        list.add(findViewById<RoomLongClickGiftItemView>(R.id.giftBut_66))
        list.add(findViewById<RoomLongClickGiftItemView>(R.id.giftBut_88))
        list.add(findViewById<RoomLongClickGiftItemView>(R.id.giftBut_666))
        list.forEach { item ->
            item.onItemChooseListener = itemClick
        }
    }

    /**
     * Walks every item, so a pending choice is cleared even if no send happened.
     */
    fun resetMode() {
        list.forEach { it.changeMode(RoomLongClickGiftItemView.MODE_NORAML) }
    }

}
