/*
 * Draws gift messages in a Rong IM chat and summarises them for the conversation list. newView
 * inflates mm_gift_message and tags it with a ViewHolder, which bindView casts back. bindView
 * looks the gift up by id in Cache and shows the send-side layout for outgoing messages or the
 * receive-side layout otherwise, each with the gift image, name and count. getContentSummary uses
 * the same Cache lookup to build a name-and-count string, falling back to a fixed label. Item
 * clicks are ignored.
 */
package com.welnotix.android.activity.im.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Message

@Instrumented
@ProviderTag(messageContent = GiftMessage::class)
class MemeSendGiftMessageItemProvider : IContainerItemProvider.MessageProvider<GiftMessage?>() {

    /**
     * Wraps only the inflated root. Child views are found again on every bind.
     */
    inner class ViewHolder(val itemView: View)

    override fun bindView(
        v: View?,
        position: Int,
        data: GiftMessage?,
        message: UIMessage?
    ) {
        if (v == null) return
        val view0 = v.tag
        /**
         * This cast is unchecked, so bindView requires a view from newView, and any other tag
         * throws ClassCastException here.
         */
        val vh = view0 as ViewHolder
        val view = vh.itemView

        if (message == null) return
        if (data == null) return
        /**
         * The count is only appended to text, so any value, zero or negative included, is shown as
         * it is.
         */
        val gift = data.giftCount
        /**
         * If the gift id is not in Cache, both gift layouts are hidden and binding stops.
         */
        val giftinfo = Cache.getGiftById(data.giftId)
        if (giftinfo == null) {
            view.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).visibility = View.GONE
            view.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift).visibility = View.GONE
            return
        }

        /**
         * Only SEND uses livGift, ltvGiftName and ltvGiftNum. Every other direction uses the
         * rivGift and rtv views. Each branch hides the opposite layout so that a recycled row does
         * not show both.
         */
        if (message.messageDirection == Message.MessageDirection.SEND) {
            view.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).visibility = View.VISIBLE
            view.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift).visibility = View.GONE
            //礼物图
            ImageUtils.requestImage(
                view.findViewById(R.id.livGift),
                giftinfo.picUrl,
                R.drawable.default_room_user
            )
            view.findViewById<TextView>(R.id.ltvGiftName).text = giftinfo.name
            // For example, a count of 3 is shown as 数量 x3.
            view.findViewById<TextView>(R.id.ltvGiftNum).text = "数量 x" + gift
        } else {
            view.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift).visibility = View.VISIBLE
            view.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).visibility = View.GONE
            //礼物图
            ImageUtils.requestImage(
                view.findViewById(R.id.rivGift),
                giftinfo.picUrl,
                R.drawable.default_room_user
            )
            view.findViewById<TextView>(R.id.rtvGiftName).text = giftinfo.name
            view.findViewById<TextView>(R.id.rtvGiftNum).text =
                "数量 x" + gift
        }
    }

    override fun onItemClick(
        view: View?,
        position: Int,
        data: GiftMessage?,
        message: UIMessage?
    ) {
        //do nothing
    }

    override fun getContentSummary(data: GiftMessage?): Spannable {
        // An id of 0 or below skips the Cache lookup. A null message, such an id or a gift missing
        // from Cache gives [礼物消息]. Otherwise a gift named Rose with a count of 5 gives Rosex5.
        val giftinfo = data?.takeIf { it.giftId > 0 }?.let { Cache.getGiftById(it.giftId) }
        return SpannableString(
            if (data != null && giftinfo != null) {
                "${giftinfo.getName()}x${data.getGiftCount()}"
            } else "[礼物消息]"
        )
    }

    override fun newView(
        context: Context?,
        group: ViewGroup?
    ): View {
        val inflater0 = LayoutInflater.from(context)
        if (inflater0 !is LayoutInflater) {
            return LayoutInflater.from(
                context
            ).inflate(R.layout.mm_gift_message, null).apply {
                tag = ViewHolder(this)
            }
        } else {
            return XMLParseInstrumentation.inflate(
                inflater0 as LayoutInflater,
                R.layout.mm_gift_message,
                null
            ).apply {
                tag = ViewHolder(this)
            }
        }
    }
}
