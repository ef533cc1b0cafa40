/*
 * Shows each host in the select list as its nickname only, shortened by
 * StringUtils.formatStringMaxLength to a limit of 10.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.HostResult
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.recyclerview.BaseHolder

class HostSelectAdapter : BaseQuickAdapter<HostResult, BaseHolder>(
    R.layout.item_host_select
) {

    /**
     * Only the name text is bound; every other view in item_host_select keeps its layout defaults.
     */
    override fun convert(holder: BaseHolder, item: HostResult) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.textViewName).text =
                StringUtils.formatStringMaxLength(item.nickname, 10)
        }
    }

}
