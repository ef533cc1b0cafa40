/*
 * Binds guild rooms to PK invite rows showing a nickname shortened to a limit of 8, an "ID:"
 * label, and an avatar that falls back to default_club_avatar. Each row also gets an invite button
 * styled by whether the room is live. Every field read here passes through nonNull() first, so
 * null values reach the views as whatever defaults that helper returns.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.WarGuildRoomsResult
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.recyclerview.BaseHolder

class MultiBetweenRoomPKAdapter : BaseQuickAdapter<WarGuildRoomsResult, BaseHolder>(
    R.layout.item_multi_room_pk
) {

    override fun convert(holder: BaseHolder, item: WarGuildRoomsResult) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.textViewName).text =
                StringUtils.formatStringMaxLength(item.nickname.nonNull(), 8)
            findViewById<TextView>(R.id.textViewId).text = "ID:${item.roomId.nonNull()}"
            ImageUtils.requestImage(
                findViewById<ImageView>(R.id.imageViewAvatar),
                item.pic.nonNull(), R.drawable.default_club_avatar
            )
            // Both branches set text, text color and background, so a recycled row never keeps the
            // other state's look. The not-live drawable passes the same color twice, giving one
            // flat fill.
            if (item.live.nonNull()) {
                findViewById<TextView>(R.id.textViewInvite).text = "邀请PK"
                findViewById<TextView>(R.id.textViewInvite).setTextColor(ContextCompat.getColor(context, R.color.white))
                findViewById<TextView>(R.id.textViewInvite).background = DrawableHelper.getDrawable(36f, "#C669FF", "#7555F7")
            } else {
                findViewById<TextView>(R.id.textViewInvite).text = "暂未开播"
                findViewById<TextView>(R.id.textViewInvite).setTextColor(ContextCompat.getColor(context, R.color.color_BBBBBB))
                findViewById<TextView>(R.id.textViewInvite).background = DrawableHelper.getDrawable(36f, "#E0E0E0", "#E0E0E0")
            }
        }
    }

}
