/*
 * Turns a room-entry event into one styled feed line. It builds the base text from the nickname
 * and the optional entry source, puts click spans on the nickname and on the source, then prepends
 * a new-user tag and, for entries with no source, a rank badge, and last appends a welcome icon
 * for star users. Each span is set before later prefixes are inserted at the front, so it moves
 * with its text, and each badge added later lands further left.
 */
package com.valmenix.room.widget.feed.utils

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.utils.RoomOperateManager
import com.valmenix.room.widget.feed.data.FeedData
import com.valmenix.room.widget.feed.data.RoomChangeData
import com.valmenix.room.widget.feed.data.TEXT
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.addSpan
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.socket.data.From
import com.welnotix.android.widget.common.span.PartyClickSpan
import com.welnotix.android.widget.common.span.SpanHelper

class RoomChangeMessageConvert(var context: Context) : FeedMessageConvert {

    /**
     * Returns null for any input that is not RoomChangeData; otherwise it returns a TEXT-type
     * FeedData holding one span-built line.
     */
    override fun covert(data: Any?): FeedData? {
        if (data is RoomChangeData) {
            val feedData = FeedData(data, TEXT)
            val changeData = data
            val nickName = changeData.nickName.nonNull()
            val spannableString = changeData.nickName.nonNull() + " 来了"
            var salaryString: SpannableStringBuilder = SpannableStringBuilder(spannableString)
            // Color for the nickname span and for a source-name span; it switches to the second
            // color when an entry source is present.
            var userColor = "#CFFBFF".parseColor()!!
            //相应来源配色
            if (!changeData.enterFrom.isNullOrEmpty()) {
                // With an entry source, the default "来了" text is discarded and rebuilt, and the
                // line gets its own background color.
                salaryString!!.delete(0, salaryString.length)
                userColor = "#F3CF49".parseColor()!!
                feedData.bgColor = "#808459FF"
                //拼接来源
                if (changeData.enterFrom == "首页" || changeData.enterFrom == "派对页") {
                    salaryString.insert(
                        0,
                        "$nickName 通过${changeData.enterFrom}进入房间"
                    )

                } else {
                    salaryString.insert(0, "$nickName 来找 ${changeData.enterFrom} 互动")
                    // The span runs from the first character of the source name up to "互动", so it
                    // covers the name and the space after it: for nickname "Al" and source "Bob",
                    // the text "Al 来找 Bob 互动" is 12 long and the span is 6 until 10.
                    salaryString.addSpan(object : PartyClickSpan() {
                        override fun onClick(widget: View) {
                        }
                    }.setTextColor(userColor), salaryString.length - 3 - changeData.enterFrom!!.length, salaryString.length - 2)
                }
            }
            // Covers the nickname plus the following space, starting at offset 0 because nothing
            // has been prepended yet; a click opens the info dialog and the user page for the
            // entering user.
            salaryString.addSpan(object : PartyClickSpan() {
                override fun onClick(widget: View) {
                    RoomOperateManager.showInfoDialog(context, changeData.id)
                    RouterServiceManager.handleMessageService
                        ?.jump2UserPage(context, changeData.id)
                }
            }.setTextColor(userColor), 0, 0 + nickName.length + 1)
            if (changeData.isNewUser) {
                // The first of the two spaces carries the tag image and the second separates it
                // from the name; every earlier span shifts right by two.
                salaryString.insert(0, "  ")
                salaryString.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_user_new_tag, context), 0, 1)
            }

            if(changeData.enterFrom.isNullOrEmpty()) {
                // Rank badges only appear on entries without a source. Ranks 0, 1 and 2 pick three
                // badge images, and any other value leaves the line unchanged. Appending the old
                // builder to a new one keeps its spans, so the badge sits left of any new-user
                // tag.
                when(RoomDataManager.getFeedUserRank(changeData.id)) {
                    0 -> {
                        salaryString = SpannableStringBuilder("" + "  ")!!.append(salaryString)
                        salaryString?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_one, context, 20.dp), 0, 1)
                    }
                    1 -> {
                        salaryString = SpannableStringBuilder("" + "  ")!!.append(salaryString)
                        salaryString?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_two, context, 20.dp), 0, 1)
                    }

                    2 -> {
                        salaryString = SpannableStringBuilder("" + "  ")!!.append(salaryString)
                        salaryString?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_rank_three, context, 20.dp), 0, 1)
                    }
                }
            }

            // Star users see a welcome icon on entries with a source, except on their own entry;
            // the icon sits on the last of the two appended spaces, and tapping it posts the
            // entering user as a From on the "ws_user_ait" bus channel.
            if(!changeData.enterFrom.isNullOrEmpty() && UserUtils.isStar && changeData.id != UserUtils.userId) {
                salaryString = SpannableStringBuilder("").append(salaryString).append("  ")!!
                salaryString?.addSpan(SpanHelper.getImageResSpan(R.drawable.icon_welcome, context, 20.dp), salaryString?.length?.minus(1)!!, salaryString?.length!!)
                salaryString?.addSpan(object : PartyClickSpan() {
                    override fun onClick(widget: View) {
                        val from = From()
                        from.id = changeData.id
                        from.nickName = changeData.nickName
                        LiveEventBus.get<Any>("ws_user_ait").post(from)
                    }
                }, salaryString?.length?.minus(1)!!,salaryString?.length!!)
            }
            // The single styled line becomes the content of the returned feed item.
            feedData.add(salaryString!!)
            return feedData
        }
        return null
    }
}
