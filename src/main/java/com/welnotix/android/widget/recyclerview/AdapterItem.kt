package com.welnotix.android.widget.recyclerview

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AdapterItem(
    private var itemType: Int,
    var data: Any? = null
) : MultiItemEntity {

    /**
     * Picks the view layout for multi-type adapters. setItemType lets one item switch layouts.
     */
    override fun getItemType(): Int {
        return itemType
    }

    fun setItemType(itemType: Int) {
        this.itemType = itemType
    }
}
