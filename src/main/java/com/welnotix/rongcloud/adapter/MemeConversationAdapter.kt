/*
 * Extends the RongCloud message list adapter. Every add path drops messages that
 * ImProviderManager.showMessage rejects, so hidden messages never enter the list. After the
 * superclass binds a row, bindView adjusts it: failed-send warnings, read-receipt hiding, live and
 * system icons, an unread divider when role is 2, and item padding.
 */
package com.welnotix.rongcloud.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.dp
import com.welnotix.rongcloud.provider.ImProviderManager
import io.rong.imkit.RongContext
import io.rong.imkit.model.UIMessage
import io.rong.imkit.resend.ResendManager
import io.rong.imkit.widget.adapter.MessageListAdapter
import io.rong.imlib.model.Message

class MemeConversationAdapter(context: Context) : MessageListAdapter(context) {

    // 是否是直播间
    var isLive = false

    /**
     * Every assignment, even of the same value, rebinds all rows through notifyDataSetChanged.
     */
    var isStarChatLimit: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }


    // 是否是星球号
    var isStar: Boolean = UserUtils.isStar

    var role = 0

    override fun newView(context: Context?, position: Int, group: ViewGroup?): View {
        val v = super.newView(context, position, group)
        return v
    }

    override fun bindView(v: View?, position: Int, data: UIMessage?) {
        super.bindView(v, position, data)
        if (v == null) return
        // Assumes the row's tag is a MessageListAdapter.ViewHolder; any other tag throws
        // ClassCastException.
        val holder: MessageListAdapter.ViewHolder = v.tag as MessageListAdapter.ViewHolder
        // A null data item throws here.
        data!!.let { messageData ->
            if (messageData.messageDirection === Message.MessageDirection.SEND) {
                if (messageData.sentStatus === Message.SentStatus.SENDING) {
                } else if (messageData.sentStatus === Message.SentStatus.FAILED) {
                    // The warning icon replaces the progress bar only for failed messages that
                    // ResendManager still reports as needing a resend.
                    if (ResendManager.getInstance().needResend(messageData.messageId)) {
                        holder.progressBar.visibility = View.GONE
                        holder.warning.visibility = View.VISIBLE
                    }
                }
                // The read receipt is hidden whenever the expansion map has a sender_fail_tips
                // key, whatever the sent status.
                if (messageData.message.expansion != null && messageData.message.expansion["sender_fail_tips"] != null) {
                    holder.readReceipt.gone()
                }
            }
            RongContext.getInstance().getConversationProviderTag(messageData.conversationType.getName())
            // The live icon defaults to hidden and shows only when the left avatar is visible and
            // isLive is set. ivSystem is changed only while the left avatar is visible.
            var iconVis = View.GONE
            if (holder.leftIconView.visibility == View.VISIBLE) {
                iconVis = if (isLive) View.VISIBLE else View.GONE
                if (role == 2) {
                    v.findViewById<View>(R.id.ivSystem).visibility = View.VISIBLE
                } else {
                    v.findViewById<View>(R.id.ivSystem).visibility = View.GONE
                }
            }
            v.findViewById<View>(R.id.imgLive).visibility = iconVis

            // 已读消息与其后的未读消息之间显示分隔线
            if (role == 2) {
                // The divider is hidden first so that a recycled row does not keep it from an
                // earlier bind.
                v.findViewById<TextView>(R.id.rc_history_line).visibility = View.GONE
                var isLastRead =
                    messageData.getMessage()?.receivedStatus?.isRead
                // A missing received status counts as read.
                if (isLastRead == null) {
                    isLastRead = true
                }
                // The row compares itself with the item at position + 1. For example, if item 5 is
                // read and item 6 is unread, the divider shows on row 5.
                val uiMessagePrevious = getItem(position + 1)
                if (uiMessagePrevious != null) {
                    val isRead =
                        uiMessagePrevious.getMessage()?.receivedStatus?.isRead ?: true

                    if (isLastRead && !isRead) {
                        v.findViewById<TextView>(R.id.rc_history_line).visibility = View.VISIBLE
                    }
                }
            }
            // Posting defers the check until the view has been laid out. Padding is applied only
            // when the root view has left padding.
            holder.layout.post {
                if (v.paddingLeft != 0) {
                    holder.layoutItem.setPadding(8.dp, 4.dp, 8.dp, 6.dp)
                }
            }
        }
    }


    override fun add(data: UIMessage) {
        if (isNeedHide(data)) {
            return
        }
        super.add(data)
    }

    override fun addCollection(collection: MutableCollection<UIMessage>?) {
        // Hidden messages are removed from the caller's own collection before it is handed to the
        // superclass.
        collection?.removeAll { isNeedHide(it) }
        super.addCollection(collection)
    }

    override fun add(data: UIMessage, position: Int) {
        if (isNeedHide(data)) {
            return
        }
        super.add(data, position)
    }

    fun getDataList(): List<UIMessage> {
        // Returns the backing list itself, not a copy.
        return mList
    }

    private fun isNeedHide(data: UIMessage?): Boolean {
        // A null data item passes null content to showMessage.
        return !ImProviderManager.showMessage(data?.message?.content)
    }


}
