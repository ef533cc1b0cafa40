package com.welnotix.android.sdk.lib.request

/**
 * Inverted flag: true means no purchase allowed; missing field stays false.
 */
class GameBuyValidateResult : BaseResult() {

    // 是否有购买资格
    // true 没有购买资格
    var buy_limit: Boolean = false
}
