/*
 * An item type marker that always reports type 13.
 */
package com.welnotix.android.utils

class BagGiftItem:ItemType {
    override fun getItemType(): Int {
        return 13
    }
}
