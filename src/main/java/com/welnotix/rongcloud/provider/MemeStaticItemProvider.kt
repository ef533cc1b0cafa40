/*
 * Shows an image-only system message centred in the chat, without portrait, progress or warning.
 * The read state is still shown. The image box is sized from the message's dp dimensions. If it is
 * wider than the screen, it is scaled down to the screen width with its aspect ratio kept.
 * ImageUtils then loads the image URL into that box. Clicks are ignored and the list summary is
 * the message text.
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
import com.welnotix.rongcloud.message.MemeStaticMessage

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@Suppress("ResourceType")
@ProviderTag(
        centerInHorizontal = true,
        hide = false,
        messageContent = MemeStaticMessage::class,
        showPortrait = false,
        showProgress = false,
        showReadState = true,
        showSummaryWithName = false,
        showWarning = false)
class MemeStaticItemProvider : IContainerItemProvider.MessageProvider<MemeStaticMessage>() {

    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.mm_static_message, null)

        view.tag = ViewHolder(view)

        return view
    }

    override fun bindView(v: View?, position: Int, message: MemeStaticMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        uiMessage ?: return
        message ?: return

        val imgUrl = message.img
        // Both sizes are converted from dp to pixels first, so the width check compares pixels
        // with the screen's pixel width.
        var width = DisplayUtils.dp2px(message.width)
        var height = DisplayUtils.dp2px(message.height)
        val maxWidth = DisplayUtils.widthPixels
        // Shrink to the screen width, keeping the aspect ratio
        if (width > maxWidth) {
            // Float division. For example, 1200×600 px on a 1080 px screen gives ratio 2, so the
            // box becomes 1080×540. Images no wider than the screen keep their converted size.
            val roatio = width / height
            val widthNew = maxWidth.toFloat()
            val heightNew = maxWidth.toFloat() / roatio
            width = widthNew
            height = heightNew
        }
        val layoutParams = view.findViewById<ImageView>(R.id.ivTip).layoutParams
        // The float sizes are truncated, not rounded, when written into the layout params.
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        view.findViewById<ImageView>(R.id.ivTip).layoutParams = layoutParams

        // The transparent drawable is the placeholder shown while the image loads.
        ImageUtils.requestImage(view.findViewById(R.id.ivTip), imgUrl, R.drawable.transparent)
    }

    override fun getContentSummary(message: MemeStaticMessage?): Spannable {
        return SpannableString(message?.text ?: "")
    }

    override fun onItemClick(v: View?, position: Int, message: MemeStaticMessage, uiMessage: UIMessage?) {

    }

    inner class ViewHolder(var itemView: View)
}
