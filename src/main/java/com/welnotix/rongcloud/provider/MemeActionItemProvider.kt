/*
 * Draws a MemeActionMessage as an action card in one of two layouts, chosen by whether pre_img is
 * set. A click checks for expiry, fires tracking events and hands the action and URL to
 * ImProviderManager. As in the other providers, newView stores a ViewHolder in the view's tag and
 * bindView casts it back. The summary is the message text.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.H5
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.rongcloud.message.MemeActionMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Only messageContent is given, so every other ProviderTag option keeps its default.
 */
@ProviderTag(messageContent = MemeActionMessage::class)
class MemeActionItemProvider : IContainerItemProvider.MessageProvider<MemeActionMessage>() {
    inner class ViewHolder(var itemView:View)
    override fun newView(context: Context, group: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_action_message, null)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(v: View?, position: Int, message: MemeActionMessage?, uiMessage: UIMessage?) {
        if(v == null) return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        // With a null message or uiMessage the view keeps its previous content.
        if(uiMessage == null || message == null) return
        // A null or empty pre_img selects the old layout (img, title, text), and otherwise the new
        // layout (pre_img, title, link text). Both visibilities are set on every bind, so a reused
        // view never shows both layouts.
        if(message.pre_img.isNullOrEmpty()){
            view.findViewById<RoundRelativeLayout>(R.id.layoutOldUi).visibility = View.VISIBLE
            view.findViewById<RoundRelativeLayout>(R.id.layoutNewUi).visibility = View.GONE
            ImageUtils.requestImage(
                view.findViewById<ImageView>(R.id.ivTaskIcon),
                message.img,
                R.drawable.default_gift_icon2
            )
            view.findViewById<TextView>(R.id.tvTitle).text = message.title
            view.findViewById<TextView>(R.id.tvContent).text = message.text
        }else{
            view.findViewById<RoundRelativeLayout>(R.id.layoutOldUi).visibility = View.GONE
            view.findViewById<RoundRelativeLayout>(R.id.layoutNewUi).visibility = View.VISIBLE
            ImageUtils.requestImage(
                view.findViewById<ImageView>(R.id.ivNewTaskIcon),
                message.pre_img,
                R.drawable.default_gift_icon2
            )
            view.findViewById<TextView>(R.id.tvNewTitle).text = message.title
            // A click_text of "抽盲盒" shows as "抽盲盒>", and a null click_text leaves the link empty.
            view.findViewById<TextView>(R.id.tvLink).text = message.click_text?.let { "$it>" } ?: ""
        }
    }

    override fun getContentSummary(message: MemeActionMessage?): Spannable {
        return SpannableString(message?.text?:"")
    }

    override fun onItemClick(v: View?, position: Int, message: MemeActionMessage, uiMessage: UIMessage?) {
        // A sys_expire_time of zero or less means no expiry; otherwise it is compared in
        // milliseconds with the current time. For example, 1000 against a current time of 2000
        // shows the toast and stops.
        if(message.sys_expire_time > 0 && message.sys_expire_time < System.currentTimeMillis()){
            PromptUtils.showToast("此活动已结束")
            return
        }

        val context = v?.context
        // Without a context from the clicked view there is nothing to navigate from, so no
        // tracking or jump happens.
        if(context == null) return

        // An H5 action whose URL contains "game_mystery_box" fires its own tracking event, apart
        // from the click_text events below.
        if(message.action == H5){
            if(message.url?.contains("game_mystery_box") == true){
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b012")
            }
        }

        // Three click_text labels each map to their own event code, and any other label fires no
        // event.
        message.click_text?.let {
            when(it){
                "领礼物" -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b018")
                "买礼包" -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b019")
                "抽盲盒" -> SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc062b020")
                else -> {}
            }
        }
        // The fourth argument is null. A successful jump sends ISSUE_CLOSE_IMPAGE to observers,
        // and hasInRoom and jumpFailed do nothing.
        ImProviderManager.handleImJumpActionWithExtra(
            context,
            message.action,
            message.url,
            null,
            object : GoLiveRoomListener {
                override fun hasInRoom() {}
                override fun jumpSuccess() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                }
                override fun jumpFailed() {}
            },
            FollowedStarUtils.hotFirstRoom?.id?:0L
        )
    }
}
