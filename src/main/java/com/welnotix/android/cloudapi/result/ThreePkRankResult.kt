package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The supporters' ranking of a three-way (1v2) PK: per star, its supporters with their
 * contribution (v).
 */
class ThreePkRankResult : BaseResult() {
    var items: List<ItemsBean>? = null

    class ItemsBean {
        var supporter: MutableList<SupporterBean> = ArrayList()

        class SupporterBean {
            var uid: Long = 0
            var nickname: String? = null
            var avatar: String? = null
            var v: Long = 0
        }
    }
}
