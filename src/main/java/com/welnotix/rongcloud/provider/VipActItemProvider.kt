/*
 * Displays VipActMessage items in a RongCloud IMKit conversation, bound to that type by
 * @ProviderTag. newView inflates the row with a ViewHolder in its tag. bindView paints a gradient
 * background from the message's colors and loads background_img. A tap opens url through
 * startBannerActivity, and getContentSummary gives fixed preview text.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.valmenix.android.R
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.NiceImageView
import com.welnotix.rongcloud.message.VipActMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

@ProviderTag(messageContent = VipActMessage::class)
class VipActItemProvider : IContainerItemProvider.MessageProvider<VipActMessage>() {
    inner class ViewHolder(var itemView: View)

    override fun onItemClick(p0: View?, p1: Int, p2: VipActMessage?, p3: UIMessage?) {
        /**
         * An empty or null url makes the tap do nothing.
         */
        if (!p2?.url.isNullOrEmpty()) {
            startBannerActivity("", p2?.url, false)
        }
    }

    override fun getContentSummary(p0: VipActMessage?): Spannable {
        return SpannableString("限时钻石会员专属福利")
    }

    override fun newView(p0: Context?, p1: ViewGroup?): View {
        var itemView = LayoutInflater.from(p0).inflate(R.layout.mm_vip_act_message, null)
        itemView.tag = ViewHolder(itemView)
        return itemView
    }

    override fun bindView(p0: View?, p1: Int, p2: VipActMessage?, p3: UIMessage?) {
        // Nothing is bound when the message is null, so a reused row keeps its previous background
        // and image.
        p0?.let { view ->
            val viewHolder = view.tag as ViewHolder
            viewHolder.itemView.let { itemView ->
                p2?.let { message ->
                    try {
                        // The end color is passed before the start color, with 135 and 10dp for
                        // each of the last three values. If parseColor throws, the catch below
                        // logs it and the image request is skipped, since both steps share one
                        // try.
                        itemView.findViewById<RelativeLayout>(R.id.rlContent).background =
                            BrandColorManager.setBrandColor(
                                message.background_end_color.parseColor(),
                                message.background_start_color.parseColor(),
                                135, 0.toFloat(), 10f.dp, 10f.dp, 10f.dp
                            )
                        ImageUtils.requestImage(
                            itemView.findViewById<NiceImageView>(R.id.imgVip),
                            message.background_img, R.drawable.bg_vip_msg
                        )
                    } catch (e: Exception) {
                        e.log()
                    }
                }
            }
        }
    }
}
