/*
 * A list item whose view type is always the fixed value 10.
 */
package com.welnotix.android.utils

class EmptyItem : ItemType {
    override fun getItemType(): Int {
        return 10
    }
}
