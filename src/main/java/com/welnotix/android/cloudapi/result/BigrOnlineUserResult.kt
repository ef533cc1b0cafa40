package com.welnotix.android.cloudapi.result

import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The viewers in a big-spender (shenhao) room: how many in all, those on the seats (on_pos) and a
 * page of the others.
 */
class BigrOnlineUserResult : BaseResult() {
    var total: Long = 0
    var on_pos: MutableList<ViewersBean> = ArrayList()
    var viewers: MutableList<ViewersBean> = ArrayList()

    /** A viewer: id, face, name and spending (for the level badge); an empty one fills a seat. */
    data class ViewersBean(
        var uid: Long = 0,
        var pic: String = "",
        var nickname: String = "",
        var finance: Finance = Finance()
    )
}
