/*
 * Sorts stage room members by index in ascending order. Both arguments are cast to
 * StageRoomInfoResult.MembersBean, so any other element type throws ClassCastException.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.result.StageRoomInfoResult
import java.util.Comparator
import kotlin.comparisons.compareValues

class MembersIndexComparator<T> : Comparator<T> {
    override fun compare(o: T, u: T): Int {
        return compareValues((o as StageRoomInfoResult.MembersBean).index, (u as StageRoomInfoResult.MembersBean).index)
    }
}
