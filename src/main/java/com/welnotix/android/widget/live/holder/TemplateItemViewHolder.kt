/*
 * Binds a chat row drawn from a message template, with background text and an icon. The template's
 * href decides the icon's visibility; an empty href also removes both click listeners. The spans
 * are then bound to the background text view, the default rounded background is applied and the
 * returned builder is emptied. No listener is set here when href is present.
 */
package com.welnotix.android.widget.live.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.widget.TextView
import com.welnotix.android.cloudapi.data.MessageTemplate
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.common.IFontTextView

class TemplateItemViewHolder(containerView: View) : CommonViewHolder(containerView) {
    private var mMessageBgText: MessageTextView? = null
    /**
     * Declared as a TextView but looked up as IFontTextView.
     */
    private var mMessageIcon: TextView? = null

    init {
        mMessageBgText = containerView.findViewById(R.id.id_live_message_text_bg)
        mMessageBgText?.highlightColor = mMessageBgText!!.context.resources.getColor(android.R.color.transparent)
        mMessageBgText?.movementMethod = LinkMovementClickMethod.getInstance()
        mMessageIcon = containerView.findViewById<IFontTextView>(R.id.id_live_message_bg_icon)
    }

    fun setSpans(spans: Array<out SpannableStringBuilder>?, template: MessageTemplate) {
        if (spans == null) {
            return
        }
        try {
            // For an empty href the icon becomes INVISIBLE, so it keeps its layout space. Both
            // listeners are cleared so a row recycled from a linked template stops reacting to
            // taps.
            if (StringUtils.isEmpty(template.href)) {
                mMessageIcon?.visibility = View.INVISIBLE
                mMessageBgText?.setOnClickListener(null)
                mMessageIcon?.setOnClickListener(null)
            } else {
                // With an href, the icon is shown and any existing listeners are kept unchanged.
                mMessageIcon?.visibility = View.VISIBLE
            }
            // The view is found again by the same id as mMessageBgText, so it is the same view;
            // unlike the field access, this call has no null check.
            val builder = bindExpression(containerView, spans, containerView.findViewById<MessageTextView>(R.id.id_live_message_text_bg))
            setBackBackgroundRadius(mMessageBgText, R.drawable.bg_feed_item_default)
            builder.clearSpans()
            builder.clear()
        } catch (e: Exception) {
            // Failures are logged at error level, whereas the sibling holders log at info level.
            LogUtils.e("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }
}
