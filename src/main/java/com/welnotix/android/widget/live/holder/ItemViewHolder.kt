/*
 * Binds a generic chat row. convertData accepts only ChatItemModel and passes its builders and
 * message object to setSpans. setSpans binds the text, applies the rounded default background,
 * empties the returned builder and installs a click listener. For a CollectMultiRoom message, that
 * listener notifies ISSUE_STAGE_COLLECT observers with true, unless the click falls within 100 ms
 * of a Long timestamp in the view's tag.
 */
package com.welnotix.android.widget.live.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.welnotix.android.cloudapi.data.CollectMultiRoom
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.MessageTextView
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel

class ItemViewHolder(containerView: View) : CommonViewHolder(containerView) {
    var mMessageText: MessageTextView? = null

    init {
        mMessageText = containerView.findViewById(R.id.id_live_message_text)
        // The text view's own context supplies the colour; the !! throws during construction if
        // the view is absent.
        mMessageText?.highlightColor = mMessageText!!.context.resources.getColor(R.color.transparent)
        mMessageText?.movementMethod = LinkMovementClickMethod.getInstance()
    }

    /**
     * Any other data type is ignored, leaving the row as last bound.
     */
    override fun convertData(data: Any) {
        if (data is ChatItemModel) {
            setSpans(data.builders, data.messageObject)
        }
    }

    fun setSpans(spans: Array<out SpannableStringBuilder>?, msg: Any) {
        if (spans == null) {
            return
        }
        try {
            val builder = bindExpression(containerView, spans, mMessageText!!)
            setBackBackgroundRadius(mMessageText, R.drawable.bg_feed_item_default)
            builder.clearSpans()
            builder.clear()

            // The listener is replaced on each bind and captures this bind's msg, so a recycled
            // row acts on its current message only.
            mMessageText?.setOnClickListener {
                // The tag holds a timestamp; ignore clicks within 100 ms of it
                val time = mMessageText!!.tag
                // A null or non-Long tag lets the click through; e.g. a tag of 1000 with a current
                // time of 1050 gives 50 and the click is ignored, while a current time of 1200
                // gives 200 and it is handled.
                if (time != null && time is Long) {
                    if (System.currentTimeMillis() - time < 100) {
                        return@setOnClickListener
                    }
                }
                // Clicks on other message types have no effect.
                if (msg is CollectMultiRoom){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_COLLECT, true)
                }
            }
        } catch (e: Exception) {
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }
    }
}
