/*
 * Section list of gift targets. Header rows use the header layout and show the entity's
 * headerTitle. Member rows use the target layout for each of the four identity types. Paging
 * support comes from LoadMoreModule.
 */
package com.valmenix.room.liveroom.activity

import android.widget.TextView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.room.R
import com.valmenix.room.liveroom.data.SelectSendGiftTargetEntity
import com.welnotix.android.widget.recyclerview.BaseHolder
import kotlinx.android.synthetic.main.item_select_send_gift_header.*

class SendGiftTargetAdapter(data: ArrayList<SelectSendGiftTargetEntity>?) : BaseSectionQuickAdapter<SelectSendGiftTargetEntity, BaseHolder>(R.layout.item_select_send_gift_header, data), LoadMoreModule {

    // Types 1 to 4 match the identity codes the activity requests, and all four share one row
    // layout.
    init {
        addItemType(1, R.layout.item_select_send_gift_target)
        addItemType(2, R.layout.item_select_send_gift_target)
        addItemType(3, R.layout.item_select_send_gift_target)
        addItemType(4, R.layout.item_select_send_gift_target)
    }

    override fun convertHeader(helper: BaseHolder, item: SelectSendGiftTargetEntity) {
        helper.getView<TextView>(R.id.textViewHeaderTitle).text = item.headerTitle
    }

    override fun convert(holder: BaseHolder, item: SelectSendGiftTargetEntity) {
    }
}
