package com.welnotix.android.utils.okhttp.utils

/**
 * Returns the layout id for the item at a position in the list.
 */
interface MultiTypeSupport<T> {
    fun getLayoutId(data: List<T>, position: Int): Int
}
