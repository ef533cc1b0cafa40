/*
 * Result with a mutable list of room members and a count field.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 房间成员
 */
data class StageInfoUserWrap(var items: MutableList<UserInfoRank>, var count: Int) : BaseResult() {
    /**
     * Starts with an empty list and a zero count.
     */
    constructor() : this(mutableListOf(), 0)
}
