/*
 * Handles an incoming invitation. setReceiveInviteData stores the invitation id and the local room
 * id, fills in the sender's details, restarts a countdown of the remaining seconds on the refuse
 * button and shows the dialog. Refuse and accept both call warHandleInvite, with 0 and 1, and
 * close on success. The dialog also closes when the countdown runs out, with no answer sent, or
 * when ISSUE_WAR_RECEIVE_DIALOG_DISMISS is posted. dismiss stops the timer on every close path.
 */
package com.valmenix.room.multiroom.roomswar

import android.content.Context
import android.widget.TextView
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.WarInviteResult
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

class RoomsPKReceiveInviteDialog(context: Context) : BaseDialog(context, R.layout.dialog_invite_receive, true), OnDataChangeObserver {
    private var warId: String = ""
    private var roomId: Long = 0
    /**
     * The callback receives the remaining milliseconds, and integer division shows whole seconds:
     * 4999 shows 4. The dialog closes once fewer than 1000 ms remain, since 999 / 1000 is 0.
     */
    private var countTimer: HandlTimer = HandlTimer(0, {
        findViewById<TextView>(R.id.textViewRefuse).text = "\u62d2\u7edd ${it / 1000}s"
        if (it / 1000 == 0L) dismiss()
    })

    init {
        findViewById<TextView>(R.id.textViewTitle).text = "PK\u9080\u8bf7"
        findViewById<TextView>(R.id.textViewReceive).text = "\u63a5\u53d7"
        findViewById<TextView>(R.id.textViewRefuse).clickDelay {
            // Sends the local room id, not the sender's, with 0 as the refusal value.
            MultiRoomOperateManager.warHandleInvite(warId, this@RoomsPKReceiveInviteDialog.roomId, 0, {
                dismiss()
            }, {
                it?.let { it1 -> toast(it1) }
            })
        }
        findViewById<TextView>(R.id.textViewReceive).clickDelay {
            // The value 1 accepts the invitation.
            MultiRoomOperateManager.warHandleInvite(warId, this@RoomsPKReceiveInviteDialog.roomId, 1, {
                dismiss()
            }, {
                it?.let { it1 -> toast(it1) }
            })
        }

        // Subscribes to the broadcast so other code can close this dialog through onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WAR_RECEIVE_DIALOG_DISMISS, this)
    }

    fun setReceiveInviteData(warInviteResult: WarInviteResult?) {
        warId = warInviteResult?.warId.nonNull()
        // The current room's id, read at the time the data is set.
        roomId = LiveCommonData.getRoomId()
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imageViewAvatar), warInviteResult?.pic.nonNull(), R.drawable.icon_default_avatar_male)
        findViewById<TextView>(R.id.textViewName).text = warInviteResult?.nickname.nonNull()
        findViewById<TextView>(R.id.textViewDuration).text = "PK\u65f6\u957f:" + warInviteResult?.minute.nonNull() + "\u5206\u949f"
        findViewById<TextView>(R.id.textViewId).text = "ID:" + warInviteResult?.roomId.nonNull()
        findViewById<TextView>(R.id.textViewRefuse).text = "\u62d2\u7edd" + warInviteResult?.surplus.nonNull() + 's'
        // Cancel first so a repeated call does not leave two countdowns updating the same button.
        countTimer.cancel()
        // Converts seconds to milliseconds, so a surplus of 30 starts a 30000 ms countdown.
        countTimer.starCountDown(warInviteResult?.surplus.nonNull() * 1000)
        show()
    }

    /**
     * Cancelling here covers the button, timeout and broadcast paths, so no tick runs after the
     * dialog closes.
     */
    override fun dismiss() {
        super.dismiss()
        countTimer.cancel()
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_WAR_RECEIVE_DIALOG_DISMISS) {
            dismiss()
        }
    }

}
