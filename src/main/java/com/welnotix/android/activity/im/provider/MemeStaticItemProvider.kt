/*
 * Renders a static meme image message as a horizontally centered chat item with no portrait.
 * newView inflates the layout and stores a ViewHolder in the view's tag, and bindView reads that
 * tag back. bindView converts the message's width and height from dp to pixels, shrinks both to
 * fit the screen's short side, sizes ivTip to match and then loads the image with a transparent
 * placeholder. The list summary is the message text, and taps do nothing.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.R
import com.welnotix.rongcloud.message.MemeStaticMessage
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

import kotlinx.android.synthetic.main.mm_static_message.view.ivTip

@ProviderTag(
    messageContent = MemeStaticMessage::class,
    showWarning = false,
    showReadState = true,
    centerInHorizontal = true,
    hide = false,
    showPortrait = false,
    showProgress = false,
    showSummaryWithName = false
)
class MemeStaticItemProvider : IContainerItemProvider.MessageProvider<MemeStaticMessage>() {

    inner class ViewHolder(val itemView: View)

    override fun bindView(v: View?, position: Int, content: MemeStaticMessage?, data: UIMessage?) {
        if (v == null) return
        /**
         * The cast only works for views made by newView, which set this tag.
         */
        val vh = v.tag as ViewHolder
        val itemView = vh.itemView

        if (data == null || content == null) return

        var url = content.img
        var width = DisplayUtils.dp2px(content.width)
        var height = DisplayUtils.dp2px(content.height)

        // 如果宽度超过屏幕最短边，等比例缩小
        val shortSide = DisplayUtils.getShortSide().toFloat()
        if (width > shortSide) {
            // Dividing by the aspect ratio keeps the proportions, e.g. 1200×600 on a 1080 short
            // side becomes 1080×540.
            height = shortSide / (width / height)
            width = shortSide
        }
        val params = itemView.ivTip.layoutParams
        /**
         * toInt truncates any fractional pixel.
         */
        params.width = width.toInt()
        params.height = height.toInt()
        itemView.ivTip.layoutParams = params
        ImageUtils.requestImage(itemView.ivTip, url, R.drawable.transparent)
    }

    override fun getContentSummary(message: MemeStaticMessage?): Spannable {
        // A null message or null text gives an empty summary.
        return SpannableString(message?.text ?: "")
    }

    override fun newView(context: Context?, group: ViewGroup?): View {
        val v = LayoutInflater.from(context).inflate(R.layout.mm_static_message, null)
        v.tag = ViewHolder(v)
        return v
    }

    override fun onItemClick(view: View?, position: Int, content: MemeStaticMessage, uiMessage: UIMessage?) {}
}
