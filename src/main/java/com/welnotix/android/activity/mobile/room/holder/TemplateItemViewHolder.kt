/*
 * Binds a template message into a MessageTextView paired with an icon. bindTemplate shows the icon
 * only when the template has an href. It then hands the builders to measuredWidth, sets the
 * default background and empties the returned builder.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView

/**
 * @Package com.welnotix.android.activity.mobile.room.holder.TemplateItemViewHolder
 * @FileName TemplateItemViewHolder
 */
class TemplateItemViewHolder internal constructor(view: View) : FeedAdapter.CommonViewHolder(view) {
    private var messageText: MessageTextView? = null
    private var iconView: TextView? = null

    fun bindTemplate(builders: Array<SpannableStringBuilder?>?, template: MessageTemplate){
        if (builders == null) {
            return
        }
        try {
            // With no href, both click listeners are removed, so a listener set earlier on these
            // views cannot fire. With an href, this method leaves the listeners as they are.
            if (StringUtils.isEmpty(template?.href)) {
                iconView?.visibility = View.INVISIBLE
                messageText?.setOnClickListener(null)
                iconView?.setOnClickListener(null)
            } else {
                iconView?.visibility = View.VISIBLE
            }
            // A missing message view makes the !! throw. The exception is caught below and logged
            // at error level, after the icon visibility has already been changed.
            val stringBuilder: SpannableStringBuilder = measuredWidth(builders, messageText!!)
            setItemBackground(messageText, R.drawable.bg_feed_item_default)
            stringBuilder?.clearSpans()
            stringBuilder?.clear()

        } catch (e: Exception) {
            LogUtils.e("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }

    /**
     * Runs after the field initializers above. Either view may be null if the layout lacks its id,
     * and the safe calls then skip that view's setup.
     */
    init {
        messageText = getHolderView()?.findViewById(R.id.id_live_message_text_bg)
        iconView = getHolderView()?.findViewById(R.id.id_live_message_bg_icon)
        messageText?.setHighlightColor(messageText!!.getContext().getResources().getColor(android.R.color.transparent))
        messageText?.setMovementMethod(LinkMovementClickMethod.getInstance())
    }
}
