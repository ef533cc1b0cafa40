/*
 * Shows the current headline pairing of a star and the user backing them, filling avatars, fixed
 * labels and shortened names from a HeadlineStarsResult.GoldHeadLine, and lets a tap on the star
 * avatar open that star's room. The layout is inflated once in init, so setNewData can be called
 * again to rebind the same child views. A tap enters the room and then posts a dismiss
 * notification so the surrounding rank dialog closes.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valmenix.room.R
import com.welnotix.android.cloudapi.config.EnterFrom
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.nonNull
import kotlinx.android.synthetic.main.grab_head_line_view.view.*

class GrabHeadLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    // Attaches the inflated layout to this FrameLayout; the synthetic view references used in
    // setNewData resolve against these children, so they are only usable after this runs.
    init {
        LayoutInflater.from(context).inflate(R.layout.grab_head_line_view, this, true)
    }

    // A null argument does not throw here, because each field is read through a safe call before
    // nonNull().
    fun setNewData(data: HeadlineStarsResult.GoldHeadLine?) {
        ImageUtils.requestImage(imageViewStarAvatar, data?.starAvatar.nonNull(), R.drawable.icon_default_avatar_male)
        textViewStarTag.text = "头条主播"
        // Star names longer than 14 characters are cut to the first 14 plus an ellipsis; a
        // 20-character name shows 14 characters then "...", while a name of 14 or fewer shows
        // whole.
        textViewStarName.text = if ((data?.starName?.length ?: 0) > 14) "${data?.starName?.substring(0, 14)}..." else data?.starName.nonNull()
        textViewDesc.text = "当前获得: 全站跑道+首页推荐+头条推荐"
        ImageUtils.requestImage(imageViewUserAvatar, data?.userAvatar.nonNull(), R.drawable.icon_default_avatar_male)
        textViewUserTag.text = "头条大亨"
        // Same truncation for the user name with a limit of 5, so a 6-character name shows its
        // first 5 plus "...".
        textViewUserName.text = if ((data?.userName?.length ?: 0) > 5) "${data?.userName?.substring(0, 5)}..." else data?.userName.nonNull()
        // Builds a minimal room descriptor from the headline's star fields and tags the entry
        // source as the headline before entering.
        imageViewStarAvatar.clickDelay {
            val roomData = RoomListResult.Data()
            roomData.mid = data?.starId.nonNull()
            roomData.extension_room_id = data?.extensionRoomId.nonNull()
            roomData.extension_type = data?.extensionType.nonNull()
            roomData.multi_room_extension_type = data?.multiRoomExtensionType.nonNull().toInt()
            val info = StarRoomInfo.RoomExtraInfo().apply { enter_from = EnterFrom.ENTER_HEADLINE.from }
            ShowUtils.autoEnterLiveOrZone(this@GrabHeadLineView.context, roomData, "", info)
            //关闭整个dialog
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG)
        }

    }
}
