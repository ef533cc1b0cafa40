/*
 * Renders a game action message as a title plus a body that ends in colored click text, and sends
 * the user into the game when the row is tapped. newView inflates the row and stores a ViewHolder
 * in its tag, and bindView reads that tag back to fill the title and content. A tap logs the game
 * id and asks ImProviderManager to jump with PLAY_GAME. Only after a successful jump does it post
 * ISSUE_CLOSE_IMPAGE.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.PLAY_GAME
import com.welnotix.android.framework.support.im.message.GameActionMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@ProviderTag(messageContent = GameActionMessage::class)
class GameActionItemProvider : IContainerItemProvider.MessageProvider<GameActionMessage>() {

    /**
     * The returned view must carry the ViewHolder tag, because bindView casts the tag back without
     * checking it.
     */
    override fun newView(p0: Context?, p1: ViewGroup?): View {
        val view = LayoutInflater.from(p0).inflate(R.layout.mm_game_action_message, null)
        val provider = ViewHolder(view)
        view.tag = provider
        return view
    }

    /**
     * If the message or the UIMessage is null, nothing is written, so a reused row keeps whatever
     * it showed last.
     */
    override fun bindView(v: View?, p1: Int, data: GameActionMessage?, p3: UIMessage?) {
        if(v != null){
            val viewHolder = v.tag as ViewHolder
            val view = viewHolder.itemView
            if(p3 != null && data != null){
                view.findViewById<TextView>(R.id.tvTitle).text = data.title
                val spanString = SpannableStringBuilder()
                // Puts click_text plus '>' after the plain text and colors only that tail. For
                // example, text "Win" with click_text "Play" gives "WinPlay>", with "Play>"
                // colored. A null click_text appends an empty span.
                spanString.append(data.text).append(getColorSpan(data.click_text?.let { "$it>" } ?: "", "#ff007aff"))
                view.findViewById<TextView>(R.id.tvContent).text = spanString
            }
        }
    }


    /**
     * Wraps the whole message in one foreground color span. The color must be a string that
     * Color.parseColor accepts, or it throws IllegalArgumentException.
     */
    fun getColorSpan(message:String, color:String):SpannableStringBuilder{
        val spannableSort = SpannableStringBuilder(message)
        spannableSort.setSpan(ForegroundColorSpan(Color.parseColor(color)), 0, spannableSort.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableSort
    }

    override fun getContentSummary(data: GameActionMessage?): Spannable {
        return SpannableString(data?.text ?: "")
    }

    /**
     * Acts only when the view has a context. hasInRoom and jumpFailed are empty, so only a
     * successful jump has a follow-up.
     */
    override fun onItemClick(v: View?, p1: Int, data: GameActionMessage,  uiMessage: UIMessage?) {
        v?.context?.let { context ->
            val game_id = data.game_id
            ImProviderManager.gameClickTrace(game_id)
            ImProviderManager.handleImJumpAction(context, PLAY_GAME, game_id.toString(), object :GoLiveRoomListener{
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

    inner class ViewHolder{
        var itemView: View
        constructor(itemView: View){
            this.itemView = itemView
        }
    }

}
