package com.welnotix.android.utils

/**
 * Each implementer reports an integer that tells its item kind apart from the others.
 */
interface ItemType {
    fun getItemType(): Int
}
