/*
 * List item marker whose view type is fixed at 9.
 */
package com.welnotix.android.utils

/**
 * 倒计时条目
 */
class CountDownItem : ItemType {

    override fun getItemType(): Int = 9
}
