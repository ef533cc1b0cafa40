/*
 * Maps entry-source codes to the arrival text shown for each source; lookups compare the from code
 * and fall back to DEFAULT.
 */
package com.welnotix.android.cloudapi.config

enum class EnterFrom(var from: String, var fromStr: String) {
    /**
     * DEFAULT's empty code is never matched by findEnterFrom, because empty input returns before
     * the scan.
     */
    DEFAULT("", "来啦"),
    ENTER_FOLLOW("enter_follow", "来看TA的关注啦"),
    ENTER_MUSIC("enter_music", "来听歌啦"),
    ENTER_BEAUTY("enter_beauty", "来看美女啦"),
    ENTER_FRIEND("enter_friend", "来交朋友啦"),
    ENTER_DANCE("enter_dance", "通过舞蹈分区来啦"),
    ENTER_BROADCAST("enter_broadcast", "通过广播来啦"),
    ENTER_RECOMMEND("enter_recommend", "通过首页推荐来啦"),
    ENTER_NEW("enter_new", "通过新秀分区来啦"),
    ENTER_APPEARANCE("enter_appearance", "通过颜值分区来啦"),
    ENTER_VOICE("enter_voice", "通过好声音分区来啦"),
    ENTER_PK("enter_pk", "来看PK啦"),
    ENTER_FOLLOW_PARTY("party_enter_follow", "来找 "),
    ENTER_IM_PARTY("party_enter_im", "来找 "),
    ENTER_HOME_PARTY("party_enter_home", "通过系统推荐进入 "),
    ENTER_MAKEFRIEND_PARTY("makefriend_party_enter", "进来交友了"),
    ENTER_PARTY("enter_party", "来参加派对啦"),
    ENTER_FEED_GAME("enter_feed_game", "来玩弹幕游戏啦"),
    ENTER_HEADLINE("enter_headline", "通过么么头条来啦");

    /**
     * Scans all constants in declaration order and returns the first exact from match; null, empty
     * or unknown input yields DEFAULT.
     */
    fun findEnterFrom(from: String?): EnterFrom {
        if (from?.isNotEmpty() == true) {
            for (value in values()) {
                if (value.from == from) {
                    return value
                }
            }
        }
        return DEFAULT
    }
}
