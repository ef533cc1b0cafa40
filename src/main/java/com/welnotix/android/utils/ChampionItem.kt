/*
 * An ItemType whose getItemType always returns the constant 7.
 */
package com.welnotix.android.utils

class ChampionItem : ItemType {
    override fun getItemType(): Int = 7
}
