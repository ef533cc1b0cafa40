/*
 * Binds one BlockData entry into the item_network_action row layout that actions also use. It puts
 * the occurrence time in the tvAction view and the JSON-formatted content below it, and never sets
 * tvTime.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * 阻塞记录列表适配器
 */
class BlockAdapter(context: Context?) :
    BaseRecycleAdapter<BlockData?>(context, R.layout.item_network_action) {
    override fun convert(holder: BaseViewHolder?, d: BlockData?) {
        // A null holder or entry leaves the row unchanged.
        if (holder == null || d == null) {
            return
        }
        (holder.getView(R.id.tvAction) as TextView?)?.let {
            it.text = "发生时间: ${TimeUtils.formatTime(d.time, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        }
        (holder.getView(R.id.tvContent) as TextView?)?.let {
            it.text = "${"content: \n"} ${JSONUtils.formatJson(d.content)}"
        }
    }
}
