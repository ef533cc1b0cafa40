/*
 * Shows another room's profile and sends it an invitation with a duration the user picks.
 * showDialog must run first: it stores the target room id, resets the duration list and fetches it
 * from the server, and calls show() only once that request succeeds. The target, the duration list
 * and the selected index are shared by showDialog, the picker callback and the send button. A
 * successful send closes this dialog and posts ISSUE_DIALOG_DISMISS so observers of that key can
 * close too.
 */
package com.valmenix.room.multiroom.roomswar

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.WarGuildRoomsResult
import com.valmenix.room.multiroom.pk.PKTimeSelectDialog
import com.valmenix.room.service.multiRoomService
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.CommonSettingView
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey

/**
 * mode picks the title in showDialog by matching MultiBetweenRoomsPkDialog constants; any other
 * value leaves the layout's default title.
 */
class RoomsPKInviteSendDialog(context: Context, var mode: Int) : BaseDialog(context, R.layout.dialog_invite_send, true) {
    /**
     * Room id the invitation goes to; it stays 0 until showDialog sets it.
     */
    private var target: Long = 0

    private var currentIndex = 0
    /**
     * Each entry is a server minute value followed by a fixed unit suffix, and currentIndex points
     * into this list.
     */
    private var minuteList: ArrayList<String> = ArrayList()

    init {
        findViewById<TextView>(R.id.textViewSend).text = "\u53d1\u8d77\u9080\u8bf7"
        findViewById<ImageView>(R.id.imageViewBack).clickDelay {
            dismiss()
        }
        val layoutSet = findViewById<CommonSettingView>(R.id.layoutSet)
        layoutSet.getSubTitle().textSize = 16F
        layoutSet.getSubTitle().setTextColor(ContextCompat.getColor(context, R.color.white))
        layoutSet.clickDelay {
            // The picker gets the current index and this same list, so it opens on the present
            // selection.
            val timeSelectDialog = PKTimeSelectDialog(context, currentIndex, minuteList)
            timeSelectDialog.callback = object : PKTimeSelectDialog.Callback {
                override fun selected(index: Int) {
                    currentIndex = index
                    findViewById<CommonSettingView>(R.id.layoutSet).setSubTitle(minuteList[currentIndex])
                }
            }
            timeSelectDialog.show()
        }
        findViewById<TextView>(R.id.textViewSend).clickDelay {
            // If the list is empty, for example because the server returned no data, the tap does
            // nothing.
            val minute = minuteList.getOrNull(currentIndex) ?: return@clickDelay
            // Strips the suffix that showDialog appended to get the number back, so an entry built
            // from minute 5 sends 5.
            val toInt = minute.replace("\u5206\u949f", "").toInt()
            val roomId = LiveCommonData.getRoomId()
            MultiRoomOperateManager.warInvite(roomId, target, toInt, {
                dismiss()
                // Tells other observers to close once the invitation has been sent.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DIALOG_DISMISS)
            }, {
                it?.let { it1 -> toast(it1) }
            })
        }
        // Keep the content above the navigation bar
        val showVirtulKeys = if (DisplayUtils.showVirtulKeys) {
            // With navBarHeight 48 the padding is 144 when virtual keys show, and 105 otherwise
            // (48 × 2.2 = 105.6, truncated).
            DisplayUtils.navBarHeight * 3
        } else {
            (DisplayUtils.navBarHeight * 2.2).toInt()
        }
        findViewById<ConstraintLayout>(R.id.parentView).setPadding(0, 0, 0, showVirtulKeys)
    }

    override fun needFixNavBar(): Boolean {
        return true
    }

    fun showDialog(data: WarGuildRoomsResult) {
        when (mode) {
            MultiBetweenRoomsPkDialog.PK_WITH_MULTI_ROOM -> findViewById<TextView>(R.id.textViewTitle).text = "\u4e0e\u5385PK\u9080\u8bf7\u53d1\u9001"
            MultiBetweenRoomsPkDialog.PK_WITH_SINGLE_ROOM -> findViewById<TextView>(R.id.textViewTitle).text = "\u4e0e\u4e2a\u64adPK\u9080\u8bf7\u53d1\u9001"
            MultiBetweenRoomsPkDialog.ROOMS_WAR -> findViewById<TextView>(R.id.textViewTitle).text = "\u5385\u6218\u9080\u8bf7\u53d1\u9001"
        }
        target = data.roomId.nonNull()
        findViewById<TextView>(R.id.textViewName).text = data.nickname.nonNull()
        findViewById<TextView>(R.id.textViewId).text = "ID:" + data.roomId.nonNull()
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.imageViewAvatar), data.pic.nonNull(), R.drawable.default_club_avatar)
        // Reset before the request so a repeated call neither appends to old entries nor keeps an
        // index past the new list's end.
        minuteList.clear()
        currentIndex = 0
        RetrofitManager.multiRoomService().getWarMinuteList().enqueue({ dataResult ->
            dataResult?.data?.let {
                for (minuteListData in it) {
                    minuteList.add("${minuteListData.minute.nonNull()}\u5206\u949f")
                }
            }
            // Shows the first entry, which matches currentIndex 0.
            if (minuteList.size > 0) {
                findViewById<CommonSettingView>(R.id.layoutSet).setSubTitle(minuteList[0])
            }
            // The dialog appears only after the durations have loaded.
            show()
        }, { dateResult ->
            dismiss()
            dateResult?.errorMsg?.let { toast(it) }
        })
    }
}
