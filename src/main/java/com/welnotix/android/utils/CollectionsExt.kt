/*
 * SparseArray helpers that treat keys as list positions, with a bounds check shared by subList.
 */
package com.welnotix.android.utils

import android.util.SparseArray

/**
 * Keys missing from the array come back as null in the result.
 */
fun SparseArray<*>.subList(fromIndex: Int, toIndex: Int): ArrayList<Any?> {
    subListRangeCheck(fromIndex, toIndex, size())
    val size = toIndex - fromIndex
    val list = ArrayList<Any?>(size)
    for (index in fromIndex until toIndex) {
        list.add(get(index))
    }
    return list
}


/**
 * Copies data[fromIndex] onward into keys 0, 1, 2 and so on, e.g. fromIndex 2 on five items fills
 * keys 0 to 2.
 */
fun SparseArray<Any>.addAll(fromIndex: Int, data: List<Any>) {
    var i = 0
    for (j in fromIndex until data.size) {
        put(i, data[j])
        i++
    }
}

fun subListRangeCheck(fromIndex: Int, toIndex: Int, size: Int) {
    when {
        fromIndex < 0 -> throw IndexOutOfBoundsException("fromIndex = $fromIndex")
        toIndex > size -> throw IndexOutOfBoundsException("toIndex = $toIndex")
        fromIndex > toIndex -> throw IllegalArgumentException("fromIndex($fromIndex) > toIndex($toIndex)")
    }
}
