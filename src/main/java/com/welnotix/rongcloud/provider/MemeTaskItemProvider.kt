/*
 * Shows a task message as a title plus body text. A coloured link label is appended inline after
 * the body. A tap is tracked first. The message URL then goes to ImProviderManager with the "h5"
 * jump type. A successful jump asks the IM page to close through DataChangeNotification. Unlike
 * the other text providers here, binding does not record unread status.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.rongcloud.message.MemeTaskMessage

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@Suppress("ResourceType")
@ProviderTag(messageContent = MemeTaskMessage::class)
class MemeTaskItemProvider : IContainerItemProvider.MessageProvider<MemeTaskMessage?>() {

    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_task_message, null)

        view.tag = ViewHolder(view)

        return view
    }

    override fun bindView(v: View?, position: Int, message: MemeTaskMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        uiMessage ?: return
        message ?: return

        view.findViewById<TextView>(R.id.tvTitle).text = message.title
        val styledText = SpannableStringBuilder()
        // The body and link share one TextView. The link part is "url_text>" in a fixed colour,
        // directly after the body with no separator.
        styledText.append(message.text)
                .append(getColorSpan("${message.url_text}>", "#ff007aff"))
        view.findViewById<TextView>(R.id.tvContent).text = styledText
    }

    /**
     * Colours the whole string with one foreground span. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse. The exclusive-exclusive flag
     * keeps text inserted at either edge uncoloured.
     */
    fun getColorSpan(message: String, color: String): SpannableStringBuilder {
        val textSpan = SpannableStringBuilder(message)
        val colorSpan = ForegroundColorSpan(Color.parseColor(color))
        textSpan.setSpan(colorSpan, 0, textSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return textSpan
    }

    override fun getContentSummary(message: MemeTaskMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun onItemClick(v: View?, position: Int, message: MemeTaskMessage?, uiMessage: UIMessage?) {
        message ?: return
        // The click is tracked before the context check, so it is recorded even when the view is
        // null and no jump follows.
        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b007")
        val context = v?.context ?: return
        // Only jumpSuccess has an effect. hasInRoom and jumpFailed leave the IM page open.
        ImProviderManager.handleImJumpAction(context, "h5", message.url, object : GoLiveRoomListener {
            override fun jumpSuccess() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
            }

            override fun hasInRoom() {

            }

            override fun jumpFailed() {

            }
        })
    }

    inner class ViewHolder(var itemView: View)

}
