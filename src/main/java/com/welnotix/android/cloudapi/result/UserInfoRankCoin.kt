package com.welnotix.android.cloudapi.result

/**
 * Balances are Strings but running totals are Long, so parse before comparing them.
 */
data class UserInfoRankCoin(
    /*总星币数*/
    var coin_count: String,
    /*花费星币总数*/
    var coin_spend_total: Long,
    /*拥有的星豆数 全量*/
    var bean_count: String,
    /*星豆累计收入*/
    var bean_count_total: Long
)
