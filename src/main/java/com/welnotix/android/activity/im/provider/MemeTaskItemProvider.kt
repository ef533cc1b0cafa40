/*
 * Renders a task message as a title plus body text that ends in a blue link label, and opens the
 * task's URL when the item is tapped. As in the other providers, newView stores a ViewHolder in
 * the view's tag and bindView reads it back before filling tvTitle and tvContent. On a tap, a
 * tracking event is sent first. Then ImProviderManager handles an "h5" jump to content.url. A
 * successful jump broadcasts ISSUE_CLOSE_IMPAGE through DataChangeNotification so that observers
 * can close the chat page.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.rongcloud.message.MemeTaskMessage
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.getTextColorSpan

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

import kotlinx.android.synthetic.main.mm_task_message.view.tvContent
import kotlinx.android.synthetic.main.mm_task_message.view.tvTitle

@ProviderTag(messageContent = MemeTaskMessage::class)
class MemeTaskItemProvider : IContainerItemProvider.MessageProvider<MemeTaskMessage>() {

    inner class ViewHolder(val itemView: View)

    override fun bindView(v: View?, position: Int, content: MemeTaskMessage?, data: UIMessage?) {
        if (v == null) return
        val vh = v.tag as ViewHolder
        val itemView = vh.itemView
        if (data == null || content == null) return

        itemView.tvTitle.text = content.title
        /**
         * The body is the plain text followed by url_text plus ">" in opaque blue, e.g. text
         * "Finish " and url_text "Go" show as "Finish Go>" with "Go>" colored.
         */
        itemView.tvContent.text =
            SpannableStringBuilder().append(content.text)
                .append(getTextColorSpan(content.url_text + ">", "#ff007aff"))
    }

    override fun getContentSummary(message: MemeTaskMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun newView(context: Context?, group: ViewGroup?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.mm_task_message, null)
        v.tag = ViewHolder(v)
        return v
    }

    override fun onItemClick(view: View?, position: Int, content: MemeTaskMessage, uiMessage: UIMessage?) {
        // The event is recorded even when no jump follows because the view or context is null.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b007")
        // The jump is skipped when there is no view or context to start it from.
        view?.context?.let {
            ImProviderManager.handleJumpAction(
                it,
                "h5",
                content.url,
                object : ImProviderManager.GoLiveRoomListener {
                    override fun jumpSuccess() {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                    }

                    // An "already in room" result and a failed jump both leave the chat page as it
                    // is.
                    override fun hasInRoom() {
                    }

                    override fun jumpFailed() {
                    }
                })
        }
    }
}
