package com.welnotix.android.utils

/**
 * A section title row; title holds its text.
 */
class TitleItem : ItemType {
    var title: String? = null

    override fun getItemType(): Int = TitleItemType
}
