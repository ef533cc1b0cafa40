/*
 * Marks a list header row by reporting item type 14.
 */
package com.welnotix.android.utils

class HeadItem: ItemType {
    // 列表头部的条目类型
    override fun getItemType(): Int {
        return 14
    }
}
