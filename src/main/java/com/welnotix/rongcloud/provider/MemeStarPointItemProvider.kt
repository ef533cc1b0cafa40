/*
 * Registers a chat item for report messages but puts the drawing and click handling inside
 * StarPointMessageView. This provider only creates that view, tags it with a ViewHolder and
 * forwards bind and click calls to it. The one thing it decides itself is the text shown in the
 * conversation list. That text is chosen from the message type.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.View
import android.view.ViewGroup

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.rongcloud.message.MemeStarReportMessage
import com.welnotix.rongcloud.view.StarPointMessageView

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@Suppress("ResourceType")
@ProviderTag(messageContent = MemeStarReportMessage::class)
class MemeStarPointItemProvider : IContainerItemProvider.MessageProvider<MemeStarReportMessage?>() {

    override fun newView(context: Context?, viewGroup: ViewGroup?): View {
        // The context must be non-null here; a null context throws before any view exists.
        val view = StarPointMessageView(context!!)
        view.tag = ViewHolder(view)
        return view
    }

    override fun bindView(v: View?, position: Int, message: MemeStarReportMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        (view as? StarPointMessageView)?.bindData(message,uiMessage)
    }

    override fun getContentSummary(message: MemeStarReportMessage?): Spannable {
        // "WECHAT" and "BACK_GIFT" each map to a fixed label. Any other type is logged and falls
        // back to the WECHAT label. A null message or type compares false in both checks and ends
        // up there too.
        return when {
            message?.type.equals("WECHAT") -> {
                SpannableString("添加微信")
            }
            message?.type.equals("BACK_GIFT") -> {
                SpannableString("爱心回馈")
            }
            else -> {
                LogUtils.i("MemeStarPointItemProvider", message?.type ?: "")
                SpannableString("添加微信")
            }
        }
    }

    override fun onItemClick(v: View?, position: Int, message: MemeStarReportMessage?, uiMessage: UIMessage?) {
        v ?: return
        val holder = v.tag as ViewHolder
        val view = holder.itemView
        (view as? StarPointMessageView)?.onItemClick(v,position,message,uiMessage)
    }

    inner class ViewHolder(var itemView: View)

}
