/*
 * A general-purpose item whose getItemType always returns the fixed value 6.
 */
package com.welnotix.android.utils

/**
 * 通用item
 */
class NormalItem : ItemType {
    override fun getItemType(): Int = 6
}
