/*
 * A dialog shown while the user waits to join a seat. Each show subscribes two observers with
 * observeForever: one puts the waiting count in the title and one closes the dialog on a dismiss
 * event. dismiss removes both observers, so every show needs a matching dismiss. The cancel button
 * asks MultiRoomOperateManager to withdraw the request and dismisses in its callback.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * 申请加入房间的弹窗
 */
class UserApplyJoinRoomDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_user_apply_join, true) {

    /**
     * Held in fields so dismiss can remove the exact instances that show registered.
     */
    var numObserver: Observer<MultipleEvent>? = null
    var dialogDismissObserver: Observer<MultipleEvent>? = null


    override fun show() {
        super.show()
        // If the event param is not a SeatApplyListResult, the count is null and passes through
        // nonNull before it is shown.
        numObserver = Observer<MultipleEvent> { event ->
            (event.eventParam as? SeatApplyListResult).let {
                findViewById<TextView>(R.id.textViewTitle).text = "${it?.count.nonNull()}人等待连线"
            }
        }

        // observeForever is not bound to any lifecycle, so the observer stays registered, and
        // keeps this dialog referenced, until dismiss removes it.
        LiveEventBus.get<MultipleEvent>("QUEUE_COUNT").observeForever(numObserver!!)


        findViewById<TextView>(R.id.tvCancel).clickDelay {
            cancelJoinSeat()
        }

        dialogDismissObserver = Observer<MultipleEvent> { event ->
            if (event.eventName == "NOTIFY_DIALOG_DISMISS") {
                if (isShowing) dismiss()
            }
        }
        LiveEventBus.get<MultipleEvent>("NOTIFY_DIALOG_DISMISS")
            .observeForever(dialogDismissObserver!!)
    }

    override fun dismiss() {
        super.dismiss()
        numObserver?.let {
            LiveEventBus.get<MultipleEvent>("QUEUE_COUNT").removeObserver(it)
        }
        dialogDismissObserver?.let {
            LiveEventBus.get<MultipleEvent>("NOTIFY_DIALOG_DISMISS")
                .removeObserver(it)
        }
    }

    private fun cancelJoinSeat() {
        // The dialog closes only when this callback runs.
        MultiRoomOperateManager.cancelJoinSeat(RoomDataManager.currentRoom.roomId) {
            dismiss()
        }
    }

}
