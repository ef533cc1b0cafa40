/*
 * Binds one feed message into a MessageTextView and makes its links clickable. The init block
 * finds the text view and prepares it for link clicks. bindMessage passes the span builders to
 * measuredWidth, sets the default item background and empties the builder it returns. It then
 * installs a click listener that may broadcast a stage-collect change when the bound message is a
 * CollectMultiRoom.
 */
package com.welnotix.android.activity.mobile.room.holder

import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.FeedAdapter
import com.welnotix.android.cloudapi.data.CollectMultiRoom
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.welnotix.android.widget.MessageTextView

/**
 * @Package com.welnotix.android.activity.mobile.room.holder.ItemViewHolder
 * @FileName ItemViewHolder
 */
class ItemViewHolder internal constructor(view: View) : FeedAdapter.CommonViewHolder(view) {
    /**
     * Stays null if the layout has no id_live_message_text view; bindMessage then throws on the
     * !!, and the exception is only logged.
     */
    private var messageText: MessageTextView? = null
    fun getMessageText(): MessageTextView? {
        return messageText
    }

    /**
     * A null builders array makes this a no-op, leaving the previous background and click listener
     * in place. Any exception is logged at info level, and the new listener is then not installed.
     */
    fun bindMessage(builders: Array<SpannableStringBuilder?>?, msg: Any) {
        if (builders == null) {
            return
        }
        try {
            var stringBuilder: SpannableStringBuilder = measuredWidth(builders, messageText!!)
            setItemBackground(messageText, R.drawable.bg_feed_item_default)
            stringBuilder.clearSpans()
            stringBuilder.clear()
            messageText?.setOnClickListener(object : View.OnClickListener {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // The tag is read from the view at click time, so it reflects whatever was set
                    // after binding. For example, a Long tag set 40 ms before the click suppresses
                    // the dispatch, while one set 150 ms before allows it.
                    var tag : Any? = getMessageText()!!.tag
                    // 标签时间距今不足100毫秒时不派发收藏通知
                    if (tag == null || tag !is Long || System.currentTimeMillis() - (tag as Long) >= 100) {
                        if (msg is CollectMultiRoom) {
                            DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_STAGE_COLLECT, true)
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

            })
        } catch (e: Exception) {
            LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e))
        }

    }

    /**
     * Runs after the messageText initializer above, so the null default does not overwrite this
     * lookup.
     */
    init {
        messageText = getHolderView()?.findViewById(R.id.id_live_message_text)
        messageText?.setHighlightColor(messageText!!.getContext().getResources().getColor(R.color.transparent))
        messageText?.setMovementMethod(LinkMovementClickMethod.getInstance())
    }
}
