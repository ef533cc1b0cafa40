/*
 * Turns a received chat message into a styled feed line of the form "nickname: content", with a
 * clickable nickname and, when the message has a target, an "@name " mention inserted at the
 * offset the message gives. Prefixes are then stacked at the front in this order: new-user tag, an
 * invite-code label for star users, then a rank badge, so the rank badge ends up leftmost. Each
 * span is set before later prefixes are inserted and moves with its text.
 */
package com.valmenix.room.widget.feed.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.view.View
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.MultiInviteHelper
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.data.TEXT
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.addSpan
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.socket.data.ReceiveModel
import com.welnotix.android.widget.common.span.PartyClickSpan
import com.welnotix.android.widget.common.span.RoundBackgroundColorSpan
import com.welnotix.android.widget.common.span.SpanHelper

class TextMessageConvert(var context: Context) : FeedMessageConvert {
    override fun covert(data: Any?): FeedData? {
        if (data is ReceiveModel) {
            val feedData = FeedData(data, TEXT)
            val model = data
            val nickName = model.from.nickName.nonNull()
            // The prefix length is the start of the content, which the mention offset is measured
            // from.
            val fromListName = "${nickName}: "
            var stringBuilder: SpannableStringBuilder? = SpannableStringBuilder(fromListName + model.content)
            // The span from 0 until nickName.length + 1 covers the nickname and the colon but not
            // the space after it.
            stringBuilder!!.addSpan(object : PartyClickSpan() {
                override fun onClick(widget: View) {
                    // The jump to the sender's page happens only while the current room id is
                    // non-zero.
                    if (RoomDataManager.currentRoom.roomId != 0L) {
                        RouterServiceManager.handleMessageService
                            ?.jump2UserPage(context, model.from?.id.nonNull())
                    }
                }
            }.setTextColor("#CFFBFF".parseColor()!!), 0, nickName.length + 1)
            if (model.to != null) {
                //如果有指向的人
                val atNickName = "@" + model.to.nickName + " "
                // atStart counts from the start of the content and is clamped into the content:
                // with prefix "Al: " (4) and content "hi there" (total 12), atStart 3 gives 7,
                // atStart 50 gives 12 (the end) and a negative value gives 4.
                val startIndex = (fromListName.length + model.to.atStart).coerceIn(fromListName.length, stringBuilder.length)
                // The mention span covers the whole "@name " including its trailing space.
                val endIndex = startIndex + atNickName.length
                stringBuilder.insert(startIndex, atNickName)
                stringBuilder.addSpan(object : PartyClickSpan() {
                    override fun onClick(widget: View) {
                        if (RoomDataManager.currentRoom.roomId == 0L) {
                            RouterServiceManager.handleMessageService
                                ?.jump2UserPage(context, model.to?.id.nonNull())
                        }
                    }
                }.setTextColor("#F3CF49".parseColor()!!), startIndex, endIndex)
            }

            if (model.from.isNewUser) {
                // The first of the two spaces carries the tag image and the second separates it
                // from the name; every earlier span shifts right by two.
                stringBuilder.insert(0, "  ")
                stringBuilder.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_user_new_tag, context), 0, 1)
            }
            if(UserUtils.isStar) {
                // The label appears only for star viewers and only when the sender's code resolves
                // to an entry with text; that text is prepended and drawn by
                // RoundBackgroundColorSpan over its own characters, using "#FF639D" when the entry
                // has no color.
                val channelInviteCode = MultiInviteHelper.getChannelInviteCode(model.from.channelInviteCode)
                if(channelInviteCode != null) {
                    val text = channelInviteCode?.text?.nonNull()
                    if(text != null) {
                        var spannedString = SpannableStringBuilder(text)
                        spannedString = spannedString.append(stringBuilder)
                        spannedString.addSpan(RoundBackgroundColorSpan(Color.parseColor("#FFFFFF"), 10f.dp, text,
                            Color.parseColor(channelInviteCode?.color.nonNull("#FF639D")), 6.dp, 0.dp, 2.dp), 0, text.length)
                        stringBuilder = spannedString
                    }
                }
            }

            // Chat lines get a rank badge whatever else applies; ranks 0, 1 and 2 pick three badge
            // images, and any other value adds nothing.
            when(RoomDataManager.getFeedUserRank(model.from.id)) {
                0 -> {
                    stringBuilder = SpannableStringBuilder("" + "  ").append(stringBuilder)
                    stringBuilder?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_one, context, 20.dp), 0, 1)
                }
                1 -> {
                    stringBuilder = SpannableStringBuilder("" + "  ").append(stringBuilder)
                    stringBuilder?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_two, context, 20.dp), 0, 1)
                }

                2 -> {
                    stringBuilder = SpannableStringBuilder("" + "  ").append(stringBuilder)
                    stringBuilder?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_three, context, 20.dp), 0, 1)
                }
            }
            // The line with all its prefixes becomes the content of the returned feed item.
            feedData.add(stringBuilder)
            return feedData
        }
        return null
    }

    private fun getEmotDrawable(context: Context, text: String, scale: Float = 0.5F): Drawable? {
        return null
    }
}
