/*
 * Renders an action message as a card in one of two layouts, chosen by whether a preview image is
 * present, and handles taps on it. bindView reads the ViewHolder that newView stored in the view's
 * tag. A tap may record a tracking event, then passes the action and url to
 * ImProviderManager.handleJumpAction, whose success callback broadcasts ISSUE_CLOSE_IMPAGE.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.rongcloud.message.MemeActionMessage
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Only the content type is set, so every other display option keeps its default.
 */
@ProviderTag(messageContent = MemeActionMessage::class)
class MemeActionItemProvider : IContainerItemProvider.MessageProvider<MemeActionMessage?>() {
    override fun newView(context: Context?, parent: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_action_message, null)
        view.tag = ViewHolder(view)
        return view
    }

    override fun getContentSummary(data: MemeActionMessage?): Spannable {
        return SpannableString(data?.text ?: "")
    }

    override fun bindView(v: View?, position: Int, data: MemeActionMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val itemView = holder.itemView
        uiMessage ?: return
        data ?: return

        // With no pre_img the old layout shows img, title and text; otherwise the new layout shows
        // pre_img, the title and click_text followed by ">", so click_text "Play" reads "Play>".
        if (data.pre_img.isNullOrEmpty()) {
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutOldUi).visibility = View.VISIBLE
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutNewUi).visibility = View.GONE

            ImageUtils.requestImage(
                itemView.findViewById<ImageView>(R.id.ivTaskIcon),
                data.img,
                R.drawable.default_gift_icon2)
            itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
            itemView.findViewById<TextView>(R.id.tvContent).text = data.text
        } else {

            // Both layouts get their visibility set on every bind, since a reused view may still
            // show the other branch.
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutOldUi).visibility = View.GONE
            itemView.findViewById<RoundRelativeLayout>(R.id.layoutNewUi).visibility = View.VISIBLE

            ImageUtils.requestImage(
                itemView.findViewById<ImageView>(R.id.ivNewTaskIcon),
                data.pre_img,
                R.drawable.default_gift_icon2)
            itemView.findViewById<TextView>(R.id.tvNewTitle).text = data.title
            itemView.findViewById<TextView>(R.id.tvLink).text = data.click_text + ">"
        }

    }

    override fun onItemClick(
        view: View?,
        position: Int,
        content: MemeActionMessage,
        message: UIMessage?
    ) {
        // Without a view there is no context to jump from, so the tap is ignored.
        val context = view?.context ?: return

        // Tracks only h5 actions whose url contains game_mystery_box; a null url fails the check.
        if (content.action == "h5" && content.url?.contains("game_mystery_box") == true) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b012")
        }

        ImProviderManager.handleJumpAction(context, content.action, content.url, object : ImProviderManager.GoLiveRoomListener {
            override fun jumpSuccess() {
                // Only a successful jump sends this notification; the in-room and failure
                // callbacks do nothing.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
            }

            override fun hasInRoom() {

            }

            override fun jumpFailed() {

            }

        })
    }

    internal inner class ViewHolder(val itemView: View)

}
