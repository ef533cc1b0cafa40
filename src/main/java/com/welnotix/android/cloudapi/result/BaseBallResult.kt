package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * A baseball round's result: the score, the best score and rank, and a reward of baseball pieces
 * when the score has a special last digit (type 1, number) or distance (type 2).
 */
class BaseBallResult : BaseResult() {
    var score: Int = 0
    var bestScore: Int = 0
    var bestRank: Int = 0
    var reward: Int = 0
    var type: Int = 0
    var number: Int = 0
}
