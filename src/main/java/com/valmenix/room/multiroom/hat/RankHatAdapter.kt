/*
 * Binds each HatResult of a ranking list into the item_rank_head row, showing a rank, a round
 * avatar, the nickname and a unit-formatted value.
 */
package com.valmenix.room.multiroom.hat

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.room.R
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ext.loadRoundAvatar
import com.welnotix.android.utils.ext.nonNull

class RankHatAdapter : BaseQuickAdapter<HatResult, BaseViewHolder>(R.layout.item_rank_head) {

    override fun convert(holder: BaseViewHolder, item: HatResult) {
        val itemView = holder.itemView
        // The stored rank is zero-based, so an item with rank 0 is shown as 1.
        itemView.findViewById<TextView>(R.id.textViewRank).text = (item.rank + 1).toString()
        itemView.findViewById<ImageView>(R.id.imageViewAvatar).loadRoundAvatar(item.avatar)
        itemView.findViewById<TextView>(R.id.textViewNickName).text = item.nickName
        // The value goes through nonNull() before StringUtils.formatUnit turns it into display
        // text.
        itemView.findViewById<TextView>(R.id.textViewValue).text =
            StringUtils.formatUnit(item.value.nonNull())
    }
}
