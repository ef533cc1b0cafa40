/*
 * Renders each private conversation row in the Rong IM conversation list. newView inflates
 * meme_item_conversation and stores a ViewHolder in the view's tag, and bindView reads that tag
 * back to fill the row. bindView first fills the pinned-row divider, title, time, message preview,
 * unread badge and avatar from the UIConversation. It then looks up the target's cached Rong user
 * info and parses its extra JSON into a ZoneUserInfoResult. Depending on
 * ImProviderManager.isConversationVisible, the row shows either a system marker, or the user's
 * level badge, nearby and sex icons and live state, with an avatar click that opens the live room
 * or a user info panel.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.UserRole
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.LocationUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.live.LevelSpanUtils
import com.opensource.svgaplayer.SVGAImageView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import io.rong.imkit.model.ConversationProviderTag
import io.rong.imkit.model.UIConversation
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imkit.utils.RongDateUtils
import io.rong.imkit.widget.provider.PrivateConversationProvider

/**
 * 对话列表自定义Provider
 */
@ConversationProviderTag(
    conversationType = "private",
    portraitPosition = 3
)
@Instrumented
class MemePrivateConversationProvider : PrivateConversationProvider() {

    /**
     * Holds only the row's root view. bindView uses it to recognise rows built by newView, and
     * finds every child again through findViewById on each bind.
     */
    inner class ViewHolder(val itemView: View)

    /**
     * attachToRoot is false, so group only supplies layout params and the returned row is not
     * added to it.
     */
    override fun newView(context: Context?, group: ViewGroup?): View {
        val inflater0 = LayoutInflater.from(context)
        if (inflater0 !is LayoutInflater) {
            return LayoutInflater.from(
                context
            ).inflate(R.layout.meme_item_conversation, group, false).apply {
                tag = ViewHolder(this)
            }
        } else {
            // This branch runs whenever LayoutInflater.from returns an inflater, and passes the
            // same layout, parent and attach flag through XMLParseInstrumentation.
            return XMLParseInstrumentation.inflate(
                inflater0 as LayoutInflater,
                R.layout.meme_item_conversation,
                group, false
            ).apply {
                tag = ViewHolder(this)
            }
        }
    }

    override fun bindView(
        v: View,
        position: Int,
        data: UIConversation?
    ) {
        val vh = v.tag
        // A row whose tag is not a ViewHolder, or a null conversation, is returned untouched and
        // keeps whatever a previous bind left in it.
        if (vh !is ViewHolder || data == null) return

        val view = vh.itemView

        //处理置顶会话
        if (data.isTop) {
            // pendingUnread is the 1-based position of this pinned row, so it depends on the
            // position only, not on how many times rows have been bound.
            ImProviderManager.pendingUnread = position + 1
            // pendingUnread is position + 1, so it is never 0 for a non-negative position. A
            // totalUnread of 0 hides the divider, which also keeps the modulo below from dividing
            // by zero.
            if (ImProviderManager.pendingUnread != 0 && ImProviderManager.totalUnread != 0) {
                // The divider shows when the row's 1-based position is a multiple of totalUnread.
                // With totalUnread = 3, it shows on the 3rd pinned row.
                if (ImProviderManager.pendingUnread % ImProviderManager.totalUnread == 0) {
                    view.findViewById<View>(R.id.mTopDivider).visibility = View.VISIBLE
                } else {
                    view.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
                }
            } else {
                view.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
            }
        } else {
            // Unpinned rows always hide the divider, because the view may be recycled from a
            // pinned row that showed it.
            view.findViewById<View>(R.id.mTopDivider).visibility = View.GONE
        }
        //昵称
        view.findViewById<TextView>(R.id.tvNickName).text = StringUtils.ellipsize(data.getUIConversationTitle(), 8)
        //时间
        val dateTime = RongDateUtils.getConversationListFormatDate(
            data.getUIConversationTime(),
            v.context
        )
        view.findViewById<TextView>(R.id.tvDate).text = dateTime
        //内容
        val canShow = ImProviderManager.canShowMessage(
            data.messageContent
        )
        // When canShowMessage rejects the message content, the preview is set to an empty string
        // rather than left over from a recycled row.
        if (canShow) {
            val spannableStringBuilder = SpannableStringBuilder(
                StringUtils.ellipsize(data.conversationContent.toString(), 16)
            )
            // applyEmoticons is given the builder's full range, from 0 to its length, and the same
            // builder is then set as tvContent's text.
            EmoticonUtils.applyEmoticons(
                v.context, view.findViewById(
                    R.id.tvContent
                ), spannableStringBuilder, 0,
                spannableStringBuilder.length, R.color.color_mobile_system,
                R.array.all_expression, false
            )
            view.findViewById<TextView>(R.id.tvContent).text = spannableStringBuilder
        } else {
            view.findViewById<TextView>(R.id.tvContent).text = ""
        }
        //未读
        val unreadCount = view.findViewById<RoundTextView>(R.id.unReadMsgCount)
        ImProviderManager.bindUnreadCount(unreadCount, data, v.context)
        //头像
        val headImg = if (data.iconUrl != null) {
            data.iconUrl.toString()
        } else {
            ""
        }
        ImageUtils.requestImage(
            view.findViewById(R.id.rivHead),
            headImg,
            R.drawable.default_room_user
        )

        // User info is keyed by the conversation target id, which is the other party in a private
        // chat.
        val uiTarget = RongUserInfoManager.getInstance().getUserInfo(
            data.conversationTargetId
        )
        // With no cached user info, or extra that does not parse, binding stops here after the
        // badge, sex, nearby and live views and the head click are cleared.
        if (uiTarget == null) {
            resetUserViews(view)
            return
        }
        // resetUserViews returns Unit, so the elvis both clears the views and returns from
        // bindView when the extra does not parse.
        val result0 = JSONUtils.fromJsonString(
            uiTarget.getExtra(),
            ZoneUserInfoResult::class.java
        ) ?: return resetUserViews(view)
        // When this check holds for the conversation type and target, the row is shown as a system
        // conversation. Only ivSystem is visible, the avatar has a 0dp border, and it has no click
        // listener.
        if (ImProviderManager.isConversationVisible(
                data.conversationType,
                data.conversationTargetId
            )
        ) {
            view.findViewById<TextView>(R.id.tvDigitalIcon).visibility =
                View.GONE
            view.findViewById<ImageView>(R.id.ivSex).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivNearby).visibility = View.GONE
            view.findViewById<ImageView>(R.id.ivSystem).visibility =
                View.VISIBLE
            view.findViewById<SVGAImageView>(R.id.sivLive).visibility =
                View.GONE
            view.findViewById<ImageView>(R.id.bgLive).visibility =
                View.GONE
            view.findViewById<RoundImageView>(R.id.rivHead).borderWidth =
                DisplayUtils.dp2px(0)
            view.findViewById<RoundImageView>(R.id.rivHead).setOnClickListener(
                null
            )
        } else {
            //头像和用户等级
            view.findViewById<ImageView>(R.id.ivSex).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.ivSystem).visibility =
                View.GONE
            // A priv equal to UserRole.STAR.value builds the star badge from the whole finance
            // record, with a fixed last argument of 10. Every other role gets a user level derived
            // from coinSpendTotal, together with its digitalLevel.
            if (result0.data.priv ==
                UserRole.STAR.value
            ) {
                LevelSpanUtils.setLevelSpan(
                    vh.itemView.context,
                    view.findViewById(R.id.tvDigitalIcon),
                    LevelUtils.getStarLevelInfo(
                        result0.data.finance
                    ).level.toInt(),
                    DisplayUtils.dp2px(14), 10
                )
            } else {
                val levelInfo = LevelUtils.getUserLevelInfo(
                    result0.data.finance.coinSpendTotal
                )
                LevelSpanUtils.setLevelSpanWithLevel(
                    vh.itemView.context,
                    view.findViewById(R.id.tvDigitalIcon),
                    levelInfo.level.toInt(),
                    DisplayUtils.dp2px(14),
                    levelInfo.digitalLevel.toInt()
                )
            }

            //距离
            val distance = LocationUtils.formatDistance(
                result0.data.position
            )
            // The formatted text alone decides the nearby icon. Any result containing 同城 or km
            // shows it, and anything else, an empty string included, hides it.
            if (distance.contains("同城") || distance.contains("km")) {
                view.findViewById<ImageView>(R.id.ivNearby).visibility =
                    View.VISIBLE
            } else {
                view.findViewById<ImageView>(R.id.ivNearby).visibility =
                    View.GONE
            }
            // A sex of 0 picks the female icon. Any other value, including unexpected ones, picks
            // the male icon.
            if (result0.data.sex == 0) {
                view.findViewById<ImageView>(R.id.ivSex).setImageResource(
                    R.drawable.icon_female
                )
            } else {
                view.findViewById<ImageView>(R.id.ivSex).setImageResource(
                    R.drawable.icon_male
                )
            }
            val isLiveOrShowing =
                result0.data.isLiveOrShowing
            // Live users get the SVGA ring, the live background, a 2dp border and a click that
            // opens their room. Other users get a 0dp border and a click that opens the user
            // panel. Each branch undoes the other's state because rows are recycled.
            if (isLiveOrShowing) {
                view.findViewById<SVGAImageView>(R.id.sivLive).visibility =
                    View.VISIBLE
                view.findViewById<ImageView>(R.id.bgLive).visibility =
                    View.VISIBLE
                view.findViewById<RoundImageView>(R.id.rivHead).borderWidth =
                    DisplayUtils.dp2px(2)
                // The listener captures the result0 of this bind. Each bind replaces the listener,
                // so a recycled row never opens the previous user.
                view.findViewById<RoundImageView>(R.id.rivHead)
                    .setOnClickListener { v: View? ->
                        openLiveRoomOnHeadClick(view, result0, v)
                    }
            } else {
                view.findViewById<SVGAImageView>(R.id.sivLive).visibility =
                    View.GONE
                view.findViewById<ImageView>(R.id.bgLive).visibility =
                    View.GONE
                view.findViewById<RoundImageView>(R.id.rivHead).borderWidth =
                    DisplayUtils.dp2px(0)
                view.findViewById<RoundImageView>(R.id.rivHead)
                    .setOnClickListener { v: View? ->
                        showUserInfoOnHeadClick(view, result0, v)
                    }
            }
        }
    }

    /**
     * Clears the user-specific state a previous bind may have set. tvDigitalIcon is emptied rather
     * than hidden, and ivSystem is hidden too, so a recycled system row loses its marker.
     */
    private fun resetUserViews(view: View) {
        view.findViewById<TextView>(R.id.tvDigitalIcon).text = ""
        view.findViewById<ImageView>(R.id.ivSex).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivNearby).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivSystem).visibility = View.GONE
        view.findViewById<SVGAImageView>(R.id.sivLive).visibility = View.GONE
        view.findViewById<ImageView>(R.id.bgLive).visibility = View.GONE
        view.findViewById<RoundImageView>(R.id.rivHead).borderWidth = DisplayUtils.dp2px(0)
        view.findViewById<RoundImageView>(R.id.rivHead).setOnClickListener(null)
    }

    companion object {
        @SensorsDataInstrumented
        private fun openLiveRoomOnHeadClick(
            view: View,
            result0: ZoneUserInfoResult,
            v: View?
        ) {
            // pageId is set before jumpToRoom is called, so it already holds IM_HEAD_CLICK while
            // the jump runs.
            SensorsConfig.pageId =
                SensorsConfig.VideoChannelType.IM_HEAD_CLICK.value
            // All three listener callbacks are empty, so this handler does nothing further whether
            // the user is already in the room, the jump succeeds or it fails.
            ImProviderManager.jumpToRoom(
                view.context,
                result0.data.id,
                object : ImProviderManager.GoLiveRoomListener {
                    override fun hasInRoom() {}

                    override fun jumpSuccess() {}

                    override fun jumpFailed() {}
                })
            // The click is reported with the clicked view v, after the jump call has returned.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        @SensorsDataInstrumented
        private fun showUserInfoOnHeadClick(
            view: View,
            result0: ZoneUserInfoResult,
            v: View?
        ) {
            // A new dialog is built on every click from the row's context and opened for the user
            // id captured at bind time.
            UserInfoDialogNew(view.context).showOperatePanelWithUid(
                result0.data.id
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
}
