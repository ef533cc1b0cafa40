/*
 * Lists quick-reply texts for sending: each row shows item.content, and its send button passes the
 * entry's id to ImQuickSendHelper.imShortCutMsgSend without asking first.
 */
package com.welnotix.rongcloud.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImQuickSendTextAdapter : BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(R.layout.item_im_quicksend_text, null) {

    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        val containerView = holder.containerView
        containerView.findViewById<TextView>(R.id.tvContent).text = item.content
        // Only the id is passed, not the text shown in the row.
        containerView.findViewById<TextView>(R.id.tvSend).setOnClickListener {
            ImQuickSendHelper.imShortCutMsgSend(item.id)
        }
    }
}
