/*
 * Binds a feed row for chat messages, choosing a background from the sender's guard status or fan
 * level and an optional icon from the message type. Views are looked up once at construction and
 * reused on each bind. Because of that reuse, every bind resets the click listener and icon
 * visibility left from the previous item.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView

class BackGuardItemViewHolder constructor(itemView: View) : FeedAdapter.CommonViewHolder(itemView) {

    /**
     * Both views are null when the inflated layout lacks their ids; the later non-null assertion
     * on messageText would then throw during binding.
     */
    var messageText: MessageTextView? = null
    var iconView: ImageView? = null

    init {
        messageText = containerView?.findViewById(R.id.id_live_message_text_bg)
        iconView = containerView?.findViewById(R.id.id_live_message_bg_icon)
        messageText?.let { textview ->
            val color = textview.context.resources.getColor(android.R.color.transparent)
            textview.highlightColor = color

            textview.movementMethod = LinkMovementClickMethod.getInstance()
        }
    }

    fun bindGuardItem(spanableTexts: Array<SpannableStringBuilder?>?, messageType: Int, logModel: Any?) {
        if (spanableTexts == null) return
        // The listener is cleared because a recycled holder may still carry one from an earlier
        // item.
        messageText?.setOnClickListener(null)
        var bgResId = R.drawable.bg_feed_item_default
        // Guard status wins over level, and the levels are checked from highest down. For example,
        // level 28 gets the 135 background, while level 16 or any non-receive message keeps the
        // default.
        if (logModel is Message.ReceiveModel) {
            val fansLevel = logModel.level
            if (logModel.from.isGuard || AudienceUtils.isGuard(logModel.from.id, LiveCommonData.getGuardListResult())) {
                bgResId = R.drawable.bg_feed_item_guard
            } else if (fansLevel >= 30) {
                bgResId = R.drawable.bg_feed_item_level_179
            } else if (fansLevel >= 26) {
                bgResId = R.drawable.bg_feed_item_level_135
            } else if (fansLevel >= 17) {
                bgResId = R.drawable.bg_feed_item_level_66
            }
        }
        // Only types 6 and 10 show an icon; every other type hides it so a recycled row does not
        // keep a stale icon.
        when (messageType) {
            6 -> {
                iconView?.visibility = View.VISIBLE
                iconView?.setImageResource(R.drawable.love_group_chat_tip)
            }
            10 -> {
                iconView?.visibility = View.VISIBLE
                iconView?.setImageResource(R.drawable.football)
            }
            else -> {
                iconView?.visibility = View.GONE
            }
        }
        val stringBuilderList = buildMessageText(spanableTexts, messageText!!)

        messageText?.let { textView ->
            textView.text = stringBuilderList
            setMessageBackground(textView, bgResId)
        }
        // The builder is emptied only after it has been assigned to the view and the background
        // has been set.
        stringBuilderList.clearSpans()
        stringBuilderList.clear()
    }
}
