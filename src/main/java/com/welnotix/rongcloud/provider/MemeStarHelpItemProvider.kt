/*
 * Renders one kind of help message as a chat bubble: body text, an optional link line and the send
 * date. newView inflates the layout and stores a ViewHolder in the view's tag. bindView reads that
 * tag back and fills the views, so it only works on views this provider created. A tap reads the
 * message's extra data first. That data decides between raising a local notification and handing
 * the message URL to ImProviderManager with the "star_help" jump type. A successful jump asks the
 * IM page to close through DataChangeNotification.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.MemeHtml
import com.welnotix.android.utils.ext.log
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.rongcloud.message.MemeStarHelpMessage

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

import org.json.JSONObject

@Suppress("ResourceType")
@ProviderTag(messageContent = MemeStarHelpMessage::class)
class MemeStarHelpItemProvider : IContainerItemProvider.MessageProvider<MemeStarHelpMessage?>() {

    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_starhelp_message, null)

        view.tag = ViewHolder(view)

        return view
    }

    /**
     * Both the view and the models are checked for null before anything is drawn. A message that
     * is still unread has its receive status recorded through ImHelper as a side effect of being
     * shown.
     */
    override fun bindView(v: View?, position: Int, message: MemeStarHelpMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView

        uiMessage ?: return
        message ?: return

        val receiveStatus = uiMessage.receivedStatus
        if (!receiveStatus.isRead) {
            ImHelper.putUnreadStatusMessage(uiMessage.messageId, receiveStatus)
        }
        // Rich text wins over plain text. The two branches differ only in the overload used: API
        // 24 and above passes flag 0 explicitly.
        if (!message.attributedText.isNullOrEmpty()) {
            try {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view.findViewById<TextView>(R.id.tvContent).text = MemeHtml.fromHtml(message.attributedText, 0)
                } else {
                    view.findViewById<TextView>(R.id.tvContent).text = MemeHtml.fromHtml(message.attributedText)
                }
            } catch (e: Exception) {
                e.log()
            }
        } else {
            view.findViewById<TextView>(R.id.tvContent).text = message.text
        }

        if (!message.url_text.isNullOrEmpty()) {
            // A ">" is appended to the link label, so "Details" shows as "Details>". An empty or
            // null label hides the row instead.
            view.findViewById<TextView>(R.id.tvLinkText).text = "${message.url_text}>"
            view.findViewById<TextView>(R.id.tvLinkText).visibility = View.VISIBLE
        } else {
            view.findViewById<TextView>(R.id.tvLinkText).visibility = View.GONE
        }
        // The send time in milliseconds is turned into a date string in the dotted year-month-day
        // format.
        view.findViewById<DinNumTextView>(R.id.tvSendTime).text = TimeUtils.millisToTime(uiMessage.sentTime,
                TimeUtils.DateFormat.YYYYMMDD_POINT)
    }

    /**
     * The conversation-list preview uses only the plain text, never the rich text. A null message
     * gives an empty summary.
     */
    override fun getContentSummary(message: MemeStarHelpMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun onItemClick(v: View?, position: Int, message: MemeStarHelpMessage?, uiMessage: UIMessage?) {
        message ?: return
        val context = v?.context ?: return
        // The extra data is a JSON string. It is parsed only when non-empty, and parse failures
        // are treated like no extra data.
        val extraData:String? = ImHelper.hasExtraMessage(message)
        var extraObj:ImExtraData? = null
        if(!extraData.isNullOrEmpty()) {
            extraObj = JSONUtils.fromJsonString(extraData, ImExtraData::class.java)
            if(extraObj != null) {
                // The "anchorCenter" target only raises ISSUE_OPEN_WAITER_CENTER and returns, so
                // no click is tracked and no jump happens.
                if(extraObj.to == "anchorCenter") {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_OPEN_WAITER_CENTER)
                    return
                } else {
                    // The click is tracked with the extra's autoMessageId under the key
                    // display_contents_concretely. This happens only when the extra parsed.
                    val ext = JSONObject()
                    ext.put("display_contents_concretely",extraObj.autoMessageId)
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b010",ext)
                }
            }
        }
        // This runs whenever no early return fired, with extraObj possibly null. Only a successful
        // jump has an effect here. The listener's other two callbacks do nothing.
        ImProviderManager.handleImJumpActionWithExtra(context, "star_help", message.url, extraObj, object : GoLiveRoomListener {
            override fun jumpSuccess() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
            }

            override fun hasInRoom() {

            }

            override fun jumpFailed() {

            }
        })
    }

    /**
     * Holds the root view so bindView can reach it through the tag.
     */
    inner class ViewHolder(var itemView: View)

}
