package com.welnotix.android.sdk.lib.request

/**
 * The star red packets open in a room: who sent each, how many are left and for how long.
 */
class RedPacketStarLiveListResult : BaseResult() {

    var items: List<Item> = emptyList()

    class Item {
        var packet_id: String? = null
        var nickname: String? = null
        var avatar: String? = null
        /** Packets left, as the server writes it (a number in text). */
        var remaining: String = "0"
        var remaining_secs: Int = 0
    }
}
