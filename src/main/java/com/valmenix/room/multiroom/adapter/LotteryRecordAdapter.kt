/*
 * Binds lottery records to rows showing the winner's nickname, the prize content prefixed with 获得,
 * and the time string as given. Implementing LoadMoreModule lets BaseQuickAdapter attach its
 * load-more handling so further pages of records can be appended.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.live.data.LotteryData
import com.valmenix.room.R
import com.welnotix.android.widget.recyclerview.BaseHolder

class LotteryRecordAdapter : BaseQuickAdapter<LotteryData, BaseHolder>(R.layout.item_record_user),
    LoadMoreModule {

    override fun convert(holder: BaseHolder, item: LotteryData) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.tvName).text = item.winNickname
            findViewById<TextView>(R.id.tvGain).text = "获得${item.content}"
            findViewById<TextView>(R.id.tvTime).text = item.time

        }
    }
}
