/*
 * Implements ItemType by returning the fixed type value 15.
 */
package com.welnotix.android.utils

class MoreItem : ItemType {
    override fun getItemType(): Int {
        return 15
    }
}
