/*
 * Binds BlockData rows into the same item_network_action_party layout that ActionAdapter uses, but
 * fills only two of its views. The event date goes into the tvAction view and the JSON-formatted
 * content into tvContent. The tvTime view of that layout is never written here, so it keeps the
 * layout's own text.
 */
package com.welnotix.android.utils.okhttp.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.okhttp.data.BlockData
import com.welnotix.android.framework.utils.okhttp.ui.BaseViewHolder

class BlockAdapter(context: Context) : BaseRecycleAdapter<BlockData>(context, R.layout.item_network_action_party) {
    override fun bindData(holder: BaseViewHolder?, blockData: BlockData?) {
        holder?.let { holderNonnull ->
            blockData?.let { dataNonnull ->
                holder.findCachedView<View?>(R.id.tvAction)?.let { it ->
                    it as TextView
                    // In this row the tvAction view carries the date label, not an action name.
                    it.text = "发生时间: " +
                            TimeUtils.millisToTime(dataNonnull.date, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                }
                holder.findCachedView<View?>(R.id.tvContent)?.let { it ->
                    it as TextView
                    it.text = "content: \n " + JSONUtils.formatJson(dataNonnull.content)
                }
            }
        }
    }
}
