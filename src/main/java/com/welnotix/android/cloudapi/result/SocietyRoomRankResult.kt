package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * A room's society (guild) ranking for a period: each society's id, name, score and master, and the
 * user's own society's place (my).
 */
class SocietyRoomRankResult : BaseResult() {
    var items: MutableList<ItemsBean> = ArrayList()
    var my: ItemsBean = ItemsBean()

    class ItemsBean {
        var gonghui_id: Long = 0
        var gonghui_name: String? = null
        var score: Long = 0
        var rank: Int = 0
        var master: Master = Master()
    }

    class Master {
        var nickname: String? = null
        var finance: Finance = Finance()
    }

    class Finance {
        var coin_spend_total: Long = 0
    }
}
