/*
 * Orders grid tab entries by ascending posType; entries with equal posType compare as equal.
 */
package com.welnotix.android.myinfo

class GridTabPosComparator : Comparator<MyInfoCenterFragment.GridTabInfo> {

    override fun compare(o1: MyInfoCenterFragment.GridTabInfo, o2: MyInfoCenterFragment.GridTabInfo,
    ): Int {
        return o1.posType.compareTo(o2.posType)
    }
}
