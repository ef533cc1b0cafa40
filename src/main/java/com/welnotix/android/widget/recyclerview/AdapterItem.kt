package com.welnotix.android.widget.recyclerview

import com.chad.library.adapter.base.entity.MultiItemEntity

data class AdapterItem(
    /**
     * Picks the view layout for multi-type adapters. Setting it lets one item switch layouts.
     */
    override var itemType: Int,
    var data: Any? = null
) : MultiItemEntity
