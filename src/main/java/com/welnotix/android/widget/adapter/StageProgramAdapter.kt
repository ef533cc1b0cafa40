/*
 * Fills each item_stage_program row from a StageRoomNotice by setting its title and desc text, and
 * BaseQuickAdapter handles the list and recycling.
 */
package com.welnotix.android.widget.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StageRoomNotice

class StageProgramAdapter : BaseQuickAdapter<StageRoomNotice, BaseViewHolder>(R.layout.item_stage_program) {
    override fun convert(helper: BaseViewHolder, item: StageRoomNotice) {
        helper.setText(R.id.title, item.title)
        helper.setText(R.id.desc, item.desc)
    }
}
