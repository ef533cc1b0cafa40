/*
 * Sorts grid tab entries in ascending posType order, and compareValues places null before
 * non-null.
 */
package com.welnotix.android.myinfo

import java.util.Comparator

class FindGridTabToGoneComparator<T> : Comparator<MyInfoCenterFragment.GridTabInfo> {
    override fun compare(o1: MyInfoCenterFragment.GridTabInfo, o2: MyInfoCenterFragment.GridTabInfo): Int {
        return compareValues(o1.posType, o2.posType)
    }
}
