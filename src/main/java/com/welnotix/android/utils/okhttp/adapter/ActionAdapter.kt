/*
 * Fills one row of a list of ActionData items using the item_network_action_party layout. It shows
 * the action name, the date formatted down to seconds, and the content passed through
 * JSONUtils.formatJson. Each of the three views comes from the holder's cached lookup and is
 * skipped when absent, and a row whose holder or data is null is left unchanged.
 */
package com.welnotix.android.utils.okhttp.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.okhttp.data.ActionData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder

class ActionAdapter(context: Context) : BaseRecycleAdapter<ActionData>(context, R.layout.item_network_action_party) {
    override fun bindData(holder: BaseViewHolder?, actionData: ActionData?) {
        holder?.let { holderNonnull ->
            actionData?.let { dataNonnull ->
                holder.findCachedView<View?>(R.id.tvAction)?.let { it ->
                    it as TextView
                    // The cast just above requires the view under this id to be a TextView; any
                    // other view type throws rather than being skipped.
                    it.text = "action: " + dataNonnull.action
                }
                holder.findCachedView<View?>(R.id.tvTime)?.let { it ->
                    it as TextView
                    it.text = "时间: " + TimeUtils.millisToTime(dataNonnull.date, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                }
                holder.findCachedView<View?>(R.id.tvContent)?.let { it ->
                    it as TextView
                    // The leading newline starts the formatted JSON on its own line below the
                    // label.
                    it.text = "content: \n " + JSONUtils.formatJson(dataNonnull.content)
                }
            }
        }
    }
}
