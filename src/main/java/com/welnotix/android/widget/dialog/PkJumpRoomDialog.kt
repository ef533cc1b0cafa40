/*
 * Offers to jump to the room of the star described by a LianMaiInviteResult.Data. bindStarInfo
 * loads that star's avatar and wires the jump button by comparing the star with LiveCommonData's
 * current star and live state. The no-jump button only dismisses.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.result.LianMaiInviteResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.common.RoundImageView

class PkJumpRoomDialog(context: Context?) :
        BaseDialog(context, R.layout.dialog_pk_jump_room, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {
    init {
        findViewById<TextView>(R.id.tvNoJump).setOnClickListener {
            dismiss()
        }
        setCancelable(true)
    }

    fun bindStarInfo(info: LianMaiInviteResult.Data?) {
        // With null info, the avatar and the jump button's listener are both left unset.
        if (info != null) {
            ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), info.pic_url, R.drawable.default_room_user)
            findViewById<TextView>(R.id.tvJump).setOnClickListener {
                // There are three outcomes. A different star while LiveCommonData.isSelfRoomLive()
                // is false opens BroadCastRoomActivity, with the current room passed as
                // pre_room_id. A different star while it is true returns before dismiss, so the
                // dialog stays open. The same star while it is false posts ISSUE_OPEN_GIFT_DIALOG.
                if (LiveCommonData.getStarId() != info.star_id) {
                    if (LiveCommonData.isSelfRoomLive()) {
                        return@setOnClickListener
                    }
                    val intent = Intent(context, BroadCastRoomActivity::class.java)
                    // The star id is used as the room id as well.
                    intent.putExtra("room_id", info.star_id)
                    intent.putExtra("star_id", info.star_id)
                    intent.putExtra("pre_room_id", LiveCommonData.getRoomId())
                    context.startActivity(intent)
                } else if (!LiveCommonData.isSelfRoomLive()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG)
                }
                dismiss()
            }
        }
    }
}
