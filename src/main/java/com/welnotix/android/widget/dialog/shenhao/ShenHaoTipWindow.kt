/*
 * Shows a small popup in one of two modes, chosen by whether a tip string is given. With a blank
 * or null tip, a tap opens the kick-out flow for the room in shenhaoKickout. With a tip, the popup
 * shows that text and a tap only closes it.
 */
package com.welnotix.android.widget.dialog.shenhao

import android.content.Context
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.BasePopupWindow

class ShenHaoTipWindow(context: Context, shenhaoKickout: Message.ShenhaoKickout? = null, tip: String? = null) : BasePopupWindow(context) {

    init {
        // Focusable and outside-touchable let the popup take input and react to touches outside
        // it.
        isFocusable = true
        isOutsideTouchable = true
        if (tip == null || tip.isBlank()) {
            this.mRootView?.setOnClickListener {
                shenhaoKickout?.getmData()?.let {
                    // A different room opens a new kick-out dialog marked not in room. The current
                    // room instead broadcasts its id, so the live room's own listener shows the
                    // dialog. Missing kick-out data just closes the popup.
                    if (it.room_id != LiveCommonData.getRoomId()) {
                        ShenhaoKickOutDialog(context, isInRoom = false, roomId = it.room_id).show()
                    } else {
                        DataChangeNotification.getInstance().dispatchDataChanged(
                            IssueKey.ISSUE_SHENHAO_RECOMMED_SHOW_KICK_OUT_DIALOG, it.room_id)
                    }
                }
                dismiss()
            }
        } else {
            this.mRootView?.findViewById<RoundTextView?>(R.id.shenhaoTipTv)?.text = tip
            this.mRootView?.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.shenhao_tip_window
}
