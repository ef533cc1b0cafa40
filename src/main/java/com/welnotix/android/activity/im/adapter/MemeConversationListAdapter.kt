/*
 * Extends RongIM's ConversationListAdapter to drop some conversations before they are added and to
 * make lookups fail soft. add skips the system conversation from one fixed sender id and any
 * conversation whose message content MessageUtils.isBlocked rejects. Each findPosition overload
 * returns -1 when the base lookup throws, and bindView skips rows whose view tag is not a
 * ViewHolder with a content view.
 */
package com.welnotix.android.activity.im.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.framework.support.im.MessageUtils
import com.umeng.commonsdk.statistics.common.MLog

import io.rong.imkit.model.UIConversation
import io.rong.imkit.widget.adapter.ConversationListAdapter
import io.rong.imlib.model.Conversation

class MemeConversationListAdapter(context: Context?) : ConversationListAdapter(context) {

    override fun add(conversation: UIConversation?, position: Int) {
        // System conversations from sender 2339 are not listed
        if (conversation?.conversationSenderId == "2339" && conversation.conversationType.getName() == Conversation.ConversationType.SYSTEM.name.toLowerCase()) {
            // Logs the skipped sender id and returns before the base add, so the conversation
            // never appears in the list.
            MLog.d("MemeConversationListAdapter", "系统消息${conversation.conversationSenderId}")
            return
        } else if (conversation?.messageContent != null && MessageUtils.isBlocked(conversation.messageContent)) {
            return
        }

        super.add(conversation, position)
    }


    /**
     * Any exception from the base lookup is printed and turned into -1.
     */
    override fun findPosition(uiConversation: UIConversation?): Int {
        return try {
            super.findPosition(uiConversation)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    override fun newView(context: Context?, position: Int, viewGroup: ViewGroup?): View {
        val view = super.newView(context, position, viewGroup)
        return view
    }

    /**
     * Binds only views whose tag is a ViewHolder with a non-null content view; otherwise the view
     * is left as it is.
     */
    override fun bindView(view: View?, position: Int, uiConversation: UIConversation?) {
        val tag = view?.tag
        var viewHolder = if (tag is ViewHolder) {
            tag
        } else {
            null
        }
        if (viewHolder == null) {
            return
        }

        if (viewHolder.contentView == null) {
            return
        }
        super.bindView(view, position, uiConversation)
    }

    /**
     * Same catch-and-return-minus-one wrapper as above, for lookups by conversation type and
     * target id.
     */
    override fun findPosition(conversationType: Conversation.ConversationType?, targetId: String?): Int {
        return try {
            super.findPosition(conversationType, targetId)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Same wrapper again, for lookups by numeric id.
     */
    override fun findPosition(id: Long): Int {
        return try {
            super.findPosition(id)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }


    inner class MemeConversationViewHolder {

    }

}
