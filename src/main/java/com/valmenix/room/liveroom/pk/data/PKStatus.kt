/*
 * Lists the co-host and PK states, each with a numeric code and a description. Int.getStatus turns
 * a numeric code back into its state.
 */
package com.valmenix.room.liveroom.pk.data

/**
 * Description :连麦PK状态
 */
enum class PKStatus(var code: Int, var desc: String) {

    /**
     * 默认状态
     */
    DEFAULT(0, "\u9ed8\u8ba4"),

    /**
     * 发起邀请
     */
    INVITED(100, "\u53d1\u8d77\u9080\u8bf7"),


    /**
     * 已接受
     */
    ACCEPT(200, "\u5df2\u63a5\u53d7"),

    /**
     * 已拒绝
     */
    REFUSE(300, "\u5df2\u62d2\u7edd"),


    /**
     * 连麦中
     */
    CHATTING(400, "\u8fde\u9ea6\u4e2d"),

    /**
     * PK倒计时
     */

    PRE_PK(510, "PK\u5012\u8ba1\u65f6"),

    /**
     * PK中
     */

    PK_ING(520, "PK\u4e2d"),

    /**
     * 惩罚中
     */

    PUNISH(530, "\u60e9\u7f5a\u4e2d"),

    /**
     *
     * PK结束,回连麦状态
     */

    PK_FINISHED(540, "PK\u7ed3\u675f,\u56de\u8fde\u9ea6\u72b6\u6001"),

    /**
     * 已断开
     */

    DONE(900, "\u5df2\u65ad\u5f00");

}

/**
 * Scans the states in declaration order and returns the first one whose code matches. For example,
 * 520 gives PK_ING. An unknown code such as 999 falls through to DEFAULT.
 */
fun Int.getStatus(): PKStatus {
    PKStatus.values().forEach {
        if (it.code == this) {
            return it
        }
    }

    return PKStatus.DEFAULT
}
