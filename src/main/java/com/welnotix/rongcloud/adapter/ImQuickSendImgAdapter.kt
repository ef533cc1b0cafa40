/*
 * Lists quick-reply images for sending. Each row loads its picture from item.content with a grey
 * placeholder, and its send button passes the entry's id to ImQuickSendHelper.
 */
package com.welnotix.rongcloud.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImQuickSendImgAdapter :
    BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(R.layout.item_im_quicksend_img, null) {

    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        val containerView = holder.containerView
        ImageUtils.requestImage(
            containerView.findViewById(R.id.ivImage) as NiceImageView,
            item.content,
            R.drawable.default_picture_grey
        )
        // There is no confirmation step, unlike the management adapters, so a tap sends at once;
        // the listener is replaced on each bind so it carries the current item's id.
        containerView.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            ImQuickSendHelper.imShortCutMsgSend(item.id)
        }
    }
}
