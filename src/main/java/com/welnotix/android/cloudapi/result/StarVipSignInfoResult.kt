package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * A star member's daily sign-in: the member type (0 or less none), whether today is signed and how
 * often in all, whether the rewards end today, and today's and tomorrow's reward items.
 */
class StarVipSignInfoResult : BaseResult() {
    var data: Data = Data()

    class Data {
        var vipType: Int = 0
        var sign: Boolean = false
        var count: Int = 0
        var isEnd: Boolean = false
        var items: MutableList<ItemsDTO> = ArrayList()
        var next: MutableList<ItemsDTO> = ArrayList()

        class ItemsDTO {
            var img: String? = null
            var name: String? = null
            var count: Int = 0
        }
    }
}
