/*
 * Binds each StageRoomNotice to an item_stage_program row by copying its title and desc into
 * matching text views, while BaseQuickAdapter handles inflation and recycling.
 */
package com.welnotix.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StageRoomNotice

class StageProgramAdapter: BaseQuickAdapter<StageRoomNotice, BaseViewHolder>(R.layout.item_stage_program) {
    override fun convert(helper: BaseViewHolder, item: StageRoomNotice) {
        item?.let {
            helper?.setText(R.id.title,it.title)
            helper?.setText(R.id.desc,it.desc)
        }
    }

}
