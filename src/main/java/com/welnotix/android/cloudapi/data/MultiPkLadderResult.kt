package com.welnotix.android.cloudapi.data

/**
 * A multi PK's ladder result (socket action multi_pk_ladder.result): per star, its face and name,
 * whether it won (result 1), the score it got, its ladder level and the ladder points it gained or
 * lost.
 */
class MultiPkLadderResult {
    var items: List<LadderData> = ArrayList()

    class LadderData {
        var uid: Long = 0
        var pic_url: String? = null
        var nickname: String? = null
        var result: Int = 0
        var score: Long = 0
        var ladder_level: Int = 0
        var ladder_score_delta: Long = 0
    }
}
