/*
 * An item type marker that always reports type 16.
 */
package com.welnotix.android.utils

class BannerItem:ItemType {
    override fun getItemType(): Int {
        return 16
    }
}
