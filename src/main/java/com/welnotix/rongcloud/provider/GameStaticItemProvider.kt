/*
 * Draws a GameStaticMessage in the chat list as one horizontally centred image, sized from the
 * message's dp width and height and shrunk to fit the screen. newView inflates the layout and
 * stores a ViewHolder in the view's tag, and bindView reads that holder back, so bindView only
 * works on views made by newView. The summary is the message text, and a click does nothing.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.valmenix.android.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.framework.support.im.message.GameStaticMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * The tag ties this provider to GameStaticMessage, hides the portrait, centres the item
 * horizontally and keeps the read state visible.
 */
@ProviderTag(showPortrait = false, hide = false, showSummaryWithName = false, showWarning = false, showProgress = false, showReadState = true, centerInHorizontal = true, messageContent = GameStaticMessage::class)
class GameStaticItemProvider : IContainerItemProvider.MessageProvider<GameStaticMessage>() {
    inner class ViewHolder(var itemView:View)
    override fun newView(context: Context, group: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_game_static_message,null)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(v: View?, position: Int, message: GameStaticMessage?, uiMessage: UIMessage?) {
        if(v == null) return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        // With a null message or uiMessage the view keeps whatever it showed from its last bind.
        if(uiMessage == null || message == null) return
        val img = message.img
        var width = DisplayUtils.dp2px(message.width)
        var height = DisplayUtils.dp2px(message.height)
        val screenWidth = DisplayUtils.widthPixels.toFloat()
        // Scale down to the screen width, keeping the aspect ratio
        if(width > screenWidth){
            // For example, 800x400 px on a 720 px screen gives rate 2, so the image becomes
            // 720x360; images at or under screen width keep their size.
            val rate = width / height
            width = screenWidth
            height = screenWidth / rate
        }
        val ivTip = view.findViewById<ImageView>(R.id.ivTip)
        val layoutParams = ivTip.layoutParams
        // toInt drops the fraction, so 360.7 px becomes 360.
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        ivTip.layoutParams = layoutParams
        // A transparent drawable is the placeholder while the image loads.
        ImageUtils.requestImage(
            view.findViewById<ImageView>(R.id.ivTip),
            img,
            R.drawable.transparent
        )
    }

    override fun getContentSummary(message: GameStaticMessage?): Spannable {
        return SpannableString(message?.text?:"")
    }

    override fun onItemClick(v: View?, position: Int, message: GameStaticMessage, uiMessage: UIMessage?) {

    }
}
