/*
 * Binds one ActionData entry to an item_network_action row, showing its action name, its time as a
 * full date-time and its content pretty-printed as JSON.
 */
package com.welnotix.android.framework.utils.okhttp.adapter

import android.content.Context
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils

/**
 * 行为监听列表适配器
 */
class ActionAdapter(context: Context?) :
    BaseRecycleAdapter<ActionData?>(context, R.layout.item_network_action) {
    override fun convert(holder: BaseViewHolder?, d: ActionData?) {
        // Nothing is written when either argument is null, so a recycled row keeps the text it
        // showed before.
        if (holder == null || d == null) {
            return
        }
        (holder.getView(R.id.tvAction) as TextView?)?.let {
            it.text = "action: ${d.action}"
        }
        (holder.getView(R.id.tvTime) as TextView?)?.let {
            it.text = "时间: ${TimeUtils.formatTime(d.time, TimeUtils.DateFormat.YYYYMMDDHHMMSS)}"
        }
        (holder.getView(R.id.tvContent) as TextView?)?.let {
            it.text = "${"content: \n"} ${JSONUtils.formatJson(d.content)}"
        }
    }
}
