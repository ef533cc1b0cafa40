/*
 * Lists ranking boards, each with a Chinese display label, a numeric code and an optional rank.
 * The companion holds four string constants.
 */
package com.valmenix.room.multiroom.data

/**
 * All three properties are var, so any change made to an entry is seen everywhere that enum
 * constant is used.
 */
enum class RankType(var desc: String, var code: Int, var rank: Int? = null) {
    LIVE("直播榜", 1000),
    PARTY("派对榜", 1001),
    FUNNY("厅排名", 2000),
    GLAMOUR("小时榜", 2001),
    HERO("英豪榜", 2002),
    HEADLINES("头条榜", 2003),
    NEW_STAR("新星榜", 3000),
    POP_STAR("明星榜", 3001),
    HOUR("小时榜", 3002),
    DAY("日榜", 3003),
    WEEK("周榜", 3004);

    companion object {
        const val ONE_LEVEL_CODE = "ONE_LEVEL_CODE"
        const val TWO_LEVEL_CODE = "TWO_LEVEL_CODE"
        const val THREE_LEVEL_CODE = "THREE_LEVEL_CODE"
        const val PREV_PERIOD = "PREV_PERIOD"
    }
}
