/*
 * Shows a GameActionMessage as a title with body text and a click prompt appended to it, and sends
 * taps into the game jump flow. newView inflates the layout and stores a ViewHolder in the view's
 * tag, and bindView reads that tag back before it fills the two text views. A tap records the game
 * id, then asks ImProviderManager to open the game. Only a successful jump broadcasts the
 * close-page notification.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.GameActionMessage
import com.welnotix.android.utils.colorSpan
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Registers this provider with IMKit for GameActionMessage content.
 */
@ProviderTag(messageContent = GameActionMessage::class)
class GameActionItemProvider : IContainerItemProvider.MessageProvider<GameActionMessage>() {

    override fun bindView(v: View?, position: Int, data: GameActionMessage?, message: UIMessage?) {
        v?.apply {
            // The cast relies on newView having stored a ViewHolder in the tag. A view that did
            // not come from newView would throw ClassCastException here.
            val holder = tag as ViewHolder
            holder.apply {
                // Because apply is inline, these returns leave bindView itself. If either argument
                // is null, the reused view keeps the contents it had before.
                message ?: return
                data ?: return
                itemView.findViewById<TextView>(R.id.tvTitle).text = data.title
                // The click text gets a trailing '>' and is passed to colorSpan together with a
                // color string, then appended after the body. For click_text "Open" the content
                // ends in "Open>", and a null click_text appends an empty string.
                val spannableString = SpannableStringBuilder().append(data.text)
                    .append(
                        colorSpan(
                            data.click_text?.let { "$it>" } ?: "", "#ff007aff"
                        )
                    )
                itemView.findViewById<TextView>(R.id.tvContent).text = spannableString
            }
        }
    }

    /**
     * Falls back to an empty string when the message or its text is null.
     */
    override fun getContentSummary(data: GameActionMessage?): Spannable {
        return SpannableString(data?.text ?: "")
    }

    override fun onItemClick(v: View?, position: Int, data: GameActionMessage, message: UIMessage?) {
        v?.context?.also { context ->
            ImProviderManager.trackClick(data.game_id)
            ImProviderManager.handleJumpAction(context, "play_game",
                data.game_id.toString(), object : ImProviderManager.GoLiveRoomListener {
                    // Nothing happens when the jump reports the user is already in a room.
                    override fun hasInRoom() {

                    }

                    // Posts ISSUE_CLOSE_IMPAGE through the shared DataChangeNotification instance,
                    // and only after a successful jump.
                    override fun jumpSuccess() {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
                    }

                    override fun jumpFailed() {
                    }
                })
        }
    }

    inner class ViewHolder(val itemView: View)

    override fun newView(context: Context?, group: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(
            R.layout.mm_game_action_message,
            null
        ).apply {
            // bindView casts this tag back on every bind.
            tag = ViewHolder(this)
        }
    }
}
