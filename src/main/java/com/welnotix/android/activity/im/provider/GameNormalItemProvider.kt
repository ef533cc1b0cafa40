/*
 * Shows a GameNormalMessage as a card with the game image, title and link text, and sends taps
 * into the game jump flow. newView inflates the layout and stores a ViewHolder as its tag, which
 * bindView casts back before filling the views. A tap records the game id, then asks
 * ImProviderManager to open the game, and only a successful jump broadcasts the close-page
 * notification.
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
import com.welnotix.android.framework.support.im.message.GameNormalMessage
import com.welnotix.android.utils.ImageUtils
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * 游戏消息
 */
@ProviderTag(messageContent = GameNormalMessage::class)
class GameNormalItemProvider : IContainerItemProvider.MessageProvider<GameNormalMessage>() {

    override fun bindView(v: View?, position: Int, data: GameNormalMessage?, message: UIMessage?) {
        v?.apply {
            // The cast relies on the tag that newView set; a view that did not come from newView
            // would throw here.
            val holder = tag as ViewHolder
            holder.apply {
                // Because apply is inline, these returns exit bindView. With a null argument the
                // reused view keeps its earlier contents.
                message ?: return
                data ?: return
                // Loads the game image, showing default_gift_icon2 as the placeholder.
                ImageUtils.requestImage(
                    itemView.findViewById<ImageView>(R.id.ivNewTaskIcon), data.image, R.drawable.default_gift_icon2
                )
                itemView.findViewById<TextView>(R.id.tvNewTitle).text = data.title
                // A click_text of "Play" shows as "Play>". A null click_text sets the text to
                // empty instead of leaving the previous value in place.
                itemView.findViewById<TextView>(R.id.tvLink).text = data.click_text?.let { "$it>" } ?: ""
            }
        }
    }

    /**
     * The summary uses the title, and is empty when the message or its title is null.
     */
    override fun getContentSummary(data: GameNormalMessage?): Spannable {
        return SpannableString(data?.title ?: "")
    }

    override fun onItemClick(v: View?, position: Int, data: GameNormalMessage, message: UIMessage?) {
        v?.context?.also { context ->
            ImProviderManager.trackClick(data.game_id)
            ImProviderManager.handleJumpAction(context, "play_game",
                data.game_id.toString(), object : ImProviderManager.GoLiveRoomListener {
                    // Neither hasInRoom nor jumpFailed does anything; only jumpSuccess reacts.
                    override fun hasInRoom() {

                    }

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
            R.layout.mm_game_normal_message,
            null
        ).apply {
            // bindView casts this tag back on every bind.
            tag = ViewHolder(this)
        }
    }
}
