/*
 * Displays gift messages in a RongCloud chat and produces their one-line summary. newView inflates
 * the item and tags it with a ViewHolder. bindView resolves the gift from the local cache by id
 * and shows either the sent or the received layout. getContentSummary builds the summary text from
 * the same cached gift. Both binding and summary depend on CacheDataHelper holding the gift and
 * fall back when it is absent.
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
import com.welnotix.android.storage.cache.CacheDataHelper
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.framework.support.im.message.GiftMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider
import io.rong.imlib.model.Message

@ProviderTag(messageContent = GiftMessage::class)
class MemeSendGiftMessageItemProvider() : IContainerItemProvider.MessageProvider<GiftMessage?>() {
    override fun newView(context: Context?, group: ViewGroup?): View {
        val inflater = LayoutInflater.from(context)
        // The view is inflated with no parent, so the root's layout params from the XML are not
        // applied by the inflater.
        val view = inflater.inflate(R.layout.mm_gift_message, null)
        val holder = ViewHolder(view)
        view.setTag(holder)
        return view
    }

    /**
     * Clicking a gift message has no effect.
     */
    override fun onItemClick(v: View?, position: Int, giftMessage: GiftMessage?, uiMessage: UIMessage?) {
    }

    override fun bindView(
        v: View?,
        position: Int,
        data: GiftMessage?,
        uiMessage: UIMessage?
    ) {
        if (v==null){
            return
        }
        // The tag is expected to be the ViewHolder set in newView.
        val holder = v.tag as ViewHolder
        val taskMessageItem = holder.itemView
        // Without a UI message or a gift payload, the item is left as it was.
        if (uiMessage==null || data==null){
            return
        }
        val giftCount = data.giftCount
        // A gift missing from the local cache hides both gift layouts and stops the bind.
        val giftItem = CacheDataHelper.getGift(data.giftId)
        if (giftItem == null) {
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).setVisibility(View.GONE)
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift).setVisibility(View.GONE)
            return
        }

        // 本人赠送的礼物
        if (uiMessage.messageDirection === Message.MessageDirection.SEND) {
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).setVisibility(View.VISIBLE)
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift)
                .setVisibility(View.GONE)

            ImageUtils.requestImage(
                taskMessageItem.findViewById<ImageView>(R.id.livGift),
                giftItem.getPicUrl(),
                R.drawable.default_room_user
            )
            taskMessageItem.findViewById<TextView>(R.id.ltvGiftName).text = giftItem.getName()
            // The count is appended after a fixed label, so a count of 3 shows as the label
            // followed by "x3".
            taskMessageItem.findViewById<TextView>(R.id.ltvGiftNum).text = "数量 x$giftCount"
        } else {
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutReceiveGift)
                .setVisibility(View.VISIBLE)
            taskMessageItem.findViewById<RoundRelativeLayout>(R.id.layoutSendGift).setVisibility(View.GONE)

            ImageUtils.requestImage(
                taskMessageItem.findViewById<ImageView>(R.id.rivGift),
                giftItem.getPicUrl(),
                R.drawable.default_room_user
            )
            taskMessageItem.findViewById<TextView>(R.id.rtvGiftName).text = giftItem.getName()
            taskMessageItem.findViewById<TextView>(R.id.rtvGiftNum).text = "数量 x$giftCount"
        }

    }

    override fun getContentSummary(data: GiftMessage?): Spannable {
        // Only a positive gift id is looked up, so an id of 0 or below takes the placeholder path
        // without touching the cache.
        val giftItem = if (data!=null && data.giftId > 0) CacheDataHelper.getGift(data.giftId) else null
        // A cached gift gives its name, "x" and the count, so a gift named Rose with count 3 gives
        // "Rosex3". An unknown gift gives a fixed bracketed placeholder.
        val content = if (giftItem != null) giftItem.getName() + "x" + data?.giftCount else "[礼物消息]"
        return SpannableString(content)
    }

    inner class ViewHolder(var itemView: View)
}
