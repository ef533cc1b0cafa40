/*
 * Renders a game static message in the chat list as one centred image. The image is sized from the
 * message's width and height and scaled down to fit the screen's short side. newView inflates the
 * layout and stores a ViewHolder in the view's tag, and bindView reads that holder back on every
 * bind, so bound views must come from newView. The summary shown in conversation lists is the
 * message text, or empty when the message is null.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.framework.support.im.message.GameStaticMessage
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Centres the item horizontally, hides the avatar, progress and warning, and keeps the read state
 * visible.
 */
@ProviderTag(
    messageContent = GameStaticMessage::class,
    showReadState = true,
    centerInHorizontal = true,
    hide = false,
    showPortrait = false,
    showProgress = false,
    showSummaryWithName = false,
    showWarning = false
)
class GameStaticItemProvider : IContainerItemProvider.MessageProvider<GameStaticMessage?>() {

    override fun getContentSummary(data: GameStaticMessage?): Spannable {
        return SpannableString(data?.text ?: "")
    }

    override fun newView(context: Context?, group: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_game_static_message, null)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(v: View?, position: Int, data: GameStaticMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val itemView = holder.itemView
        data ?: return
        uiMessage ?: return


        val url = data.img
        var w = DisplayUtils.dp2px(data.width)
        var h = DisplayUtils.dp2px(data.height)
        val mw = DisplayUtils.getShortSide().toFloat()

        // Shrinks an image wider than the short side and keeps its aspect ratio: with w 1200, h
        // 600 and mw 1080, h becomes 1080 / (1200 / 600) = 540 and w becomes 1080, while narrower
        // images keep their size.
        if (w > mw) {
            h = mw / (w / h)//等比例显示
            w = mw
        }

        // The ImageView is sized before the load, so the item takes the scaled size; toInt drops
        // any fraction.
        val lp = itemView.findViewById<ImageView>(R.id.ivTip).layoutParams
        lp.width = w.toInt()
        lp.height = h.toInt()
        itemView.findViewById<ImageView>(R.id.ivTip).layoutParams = lp

        ImageUtils.requestImage(itemView.findViewById<ImageView>(R.id.ivTip), url, R.drawable.transparent)

    }

    override fun onItemClick(v: View?, position: Int, content: GameStaticMessage, uiMessage: UIMessage?) {
    }

    internal inner class ViewHolder(val itemView: View)
}
