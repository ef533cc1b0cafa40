/*
 * Shows an invitation from another user, with avatar, nickname, gender and ID, and lets the
 * recipient accept or refuse it. data must be assigned before show(), which binds the views and
 * wires both buttons. Refuse posts the invite ID to rejectJoinSeat and closes at once. Agree hands
 * the whole invite to MultiInviteHelper.jump2MultiRoom and closes.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.room.R
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiInviteHelper
import com.welnotix.android.utils.data.MultiInviteData
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.BackgroundView

//房间外的弹窗
internal class MultiLiveInviteDialog(context: Context) : BaseDialog(
    context,
    R.layout.layout_user_apply_join_room, true
) {

    var data: MultiInviteData? = null

    override fun show() {
        super.show()
        // With no data the dialog still appears, but nothing is bound and no button handlers are
        // set.
        val data = this.data ?: return
        findViewById<ImageView>(R.id.imHead).loadRound(data.avatar)
        findViewById<TextView>(R.id.textViewNickName).text = data.nickname
        // A sex of 0 leaves the gender view unselected, and any other value selects it.
        findViewById<BackgroundView>(R.id.imageViewGender).isSelected = data.sex != 0
        findViewById<TextView>(R.id.tvId).text = "ID:" + data.uid
        // Handlers are reattached on each show(), so they always read the current data.
        setClickView()
    }

    private fun setClickView() {
        findViewById<TextView>(R.id.textViewRefuse).clickDelay {
            rejectJoinSeat(data?.inviteId ?: "")
            // The dialog closes without waiting for the request, so a later error still toasts
            // after it is gone.
            dismiss()
        }
        findViewById<TextView>(R.id.textViewAgree).clickDelay {
            data?.apply {
                MultiInviteHelper.jump2MultiRoom(this)
            }
            dismiss()
        }
    }

    private fun rejectJoinSeat(inviteId: String) {
        RetrofitManager.multiRoomService().rejectJoinSeat(
            PostJsonHelper().put("inviteId", inviteId).create()
        ).enqueue({
            dismiss()
        }) {
            it?.errorMsg?.let { msg -> toast(msg) }
        }
    }

    override fun getContPaddingBottom(): View? {
        return findViewById<TextView>(R.id.tvPadding)
    }
}
