/*
 * Orders stage members by their index using a comparator that casts its arguments.
 */
package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.result.StageRoomInfoResult

/**
 * 按舞台成员的 index 升序比较
 */
class RoomMultipleGiftDialogMemberIndexComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        // Both arguments are cast to MembersBean, so only lists of members can be sorted; for
        // example, indexes 3 and 1 give a positive result.
        return compareValues(
            (o1 as StageRoomInfoResult.MembersBean).index,
            (o2 as StageRoomInfoResult.MembersBean).index
        )
    }
}
