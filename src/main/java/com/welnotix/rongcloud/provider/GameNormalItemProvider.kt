/*
 * Renders one game message as an icon, a title and link text, and sends the user into that game
 * when the row is tapped. newView stores a ViewHolder in the view's tag for bindView to read back,
 * and bindView fills the row only when both the message and the UIMessage are present. A tap logs
 * the game id, sends an id-specific tracking event for some ids and asks ImProviderManager to jump
 * with PLAY_GAME. After a successful jump it posts ISSUE_CLOSE_IMPAGE.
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
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PLAY_GAME
import com.welnotix.android.framework.support.im.message.GameNormalMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@ProviderTag(messageContent = GameNormalMessage::class)
class GameNormalItemProvider : IContainerItemProvider.MessageProvider<GameNormalMessage>() {

    override fun newView(p0: Context?, p1: ViewGroup?): View {
        val view = LayoutInflater.from(p0).inflate(R.layout.mm_game_normal_message, null)
        val provider = ViewHolder(view)
        view.tag = provider
        return view

    }

    /**
     * bindView casts the tag without checking it, so the view must come from newView. If the
     * message or the UIMessage is null, the row keeps its earlier content.
     */
    override fun bindView(v: View?, p1: Int, data: GameNormalMessage?, p3: UIMessage?) {
        if(v != null){
            val viewHolder = v.tag as ViewHolder
            val view = viewHolder.itemView
            if(p3 != null && data != null){
                ImageUtils.requestImage(view.findViewById<ImageView>(R.id.ivNewTaskIcon), data.image, R.drawable.default_gift_icon2)
                view.findViewById<TextView>(R.id.tvNewTitle).text = data.title
                // Appends '>' to click_text, so "Play" becomes "Play>". A null click_text leaves
                // the link empty.
                view.findViewById<TextView>(R.id.tvLink).text = data.click_text?.let { it + ">" } ?: ""
            }
        }
    }

    /**
     * The summary is the title, or an empty string when the message or its title is null.
     */
    override fun getContentSummary(data: GameNormalMessage?): Spannable {
        return SpannableString(data?.title ?: "")
    }

    override fun onItemClick(v: View?, p1: Int, data: GameNormalMessage, p3: UIMessage?) {
        data.run {
            val context = v?.context
            context?.let {
                ImProviderManager.gameClickTrace(data.game_id)
                // Ids 7, 2 and 13 each send their own tracking code along with the clicked view.
                // Other ids get only the gameClickTrace call before the jump.
                when (data.game_id) {
                    7 -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,"Atc062b022")
                    }
                    2 -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,"Atc062b021")
                    }
                    13 -> {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(v,"Atc062b023")
                    }
                }
                // A jump that finds the user already in a room, or that fails, leaves the current
                // page as it is. Only jumpSuccess posts ISSUE_CLOSE_IMPAGE.
                ImProviderManager.handleImJumpAction(it, PLAY_GAME, data.game_id.toString(), object :GoLiveRoomListener{
                    override fun jumpSuccess() {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                    }
                    override fun hasInRoom() {
                    }
                    override fun jumpFailed() {
                    }
                })
            }
        }
    }

    inner class ViewHolder{
        var itemView: View
        constructor(itemView: View) {
            this.itemView = itemView
        }
    }

}
