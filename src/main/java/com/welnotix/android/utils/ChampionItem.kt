package com.welnotix.android.utils

class ChampionItem : ItemType {
    /**
     * Every instance reports view type 7.
     */
    override val itemType: Int
        get() = 7
}
