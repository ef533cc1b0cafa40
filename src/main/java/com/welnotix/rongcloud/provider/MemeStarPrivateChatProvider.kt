/*
 * Shows a private-chat prompt message in the same layout as the help message. It shows the text,
 * an optional button label and the send date. Binding also records unread receive status through
 * ImHelper. A tap closes the current IM page through DataChangeNotification. It then opens a
 * private RongIM conversation with the sender. A bundle tells the opened screen whether the user
 * is currently in a live room.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.rongcloud.message.MemeStarPrivateChatMessage

import io.rong.imkit.RongIM
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Conversation

@Suppress("ResourceType")
@ProviderTag(messageContent = MemeStarPrivateChatMessage::class)
class MemeStarPrivateChatProvider : IContainerItemProvider.MessageProvider<MemeStarPrivateChatMessage?>() {

    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        // The same layout as the help-message provider is reused, so both rely on the ids
        // tvContent, tvLinkText and tvSendTime.
        val view = LayoutInflater.from(context).inflate(R.layout.mm_starhelp_message, null)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(v: View?, position: Int, message: MemeStarPrivateChatMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        uiMessage ?: return
        message ?: return
        val receiveStatus = uiMessage.receivedStatus
        // Unread receive status is handed to ImHelper each time an unread item is bound.
        if (!receiveStatus.isRead) {
            ImHelper.putUnreadStatusMessage(uiMessage.messageId, receiveStatus)
        }
        view.findViewById<TextView>(R.id.tvContent).text = message.text
        // A non-empty button label is shown with a trailing ">"; otherwise the link row is hidden.
        if (!message.button.isNullOrEmpty()) {
            view.findViewById<TextView>(R.id.tvLinkText).text = "${message.button}>"
            view.findViewById<TextView>(R.id.tvLinkText).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvLinkText).visibility = View.GONE
        }
        view.findViewById<DinNumTextView>(R.id.tvSendTime).text = TimeUtils.millisToTime(uiMessage.sentTime,
                TimeUtils.DateFormat.YYYYMMDD_POINT)
    }

    override fun getContentSummary(message: MemeStarPrivateChatMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun onItemClick(v: View?, position: Int, message: MemeStarPrivateChatMessage?, uiMessage: UIMessage?) {
        message ?: return
        // The close notification is sent before the context check. So it fires even when no
        // conversation can be opened because the view is null.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
        val context = v?.context ?: return
        val bundle = Bundle()
        // A missing user-task service counts as not in a live room. Then Intent_imScreen is 1; it
        // is 2 only while in a live room.
        val isInLive = RouterServiceManager.handleUserTaskService?.isInLive() ?: false
        if(isInLive) {
            bundle.putInt("Intent_imScreen", 2)
        } else {
            bundle.putInt("Intent_imScreen", 1)
        }
        bundle.putBoolean("Intent_showback", true)
        // The sender id becomes the conversation target and the sender nickname its title.
        // Intent_showback is always set to true.
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, message.from, message.from_nickname, bundle)
    }

    inner class ViewHolder(var itemView: View)

}
