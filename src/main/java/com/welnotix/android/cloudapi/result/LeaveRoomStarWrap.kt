package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * Pairs an integer state with a RoomStar list, defaulting to zero and empty.
 */
data class LeaveRoomStarWrap(
        var state: Int = 0 ,
        var stars:List<RoomStar> = ArrayList()
): BaseResult()
