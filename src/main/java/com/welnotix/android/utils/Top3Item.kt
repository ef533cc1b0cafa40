package com.welnotix.android.utils

/**
 * The row of a rank list that shows its first three.
 */
class Top3Item : ItemType {
    override fun getItemType(): Int = Top3ItemType
}
