package com.welnotix.android.cloudapi.data

import java.io.Serializable

/**
 * 公会对战推流PK
 */
class GuildFightingGame :Serializable {
    /**
     * 比赛开始时间
     */
    var game_begin_time: String? = null
    /**
     * 比赛结束时间
     */
    var game_end_time: String? = null
    /**
     * 提前时间秒
     */
    var game_advance_seconds: Long = 0
    /**
     * 老板boss svg url
     */
    var game_boss_svgas: List<String>? = null
}
