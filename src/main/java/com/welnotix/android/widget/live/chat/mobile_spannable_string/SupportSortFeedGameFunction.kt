/*
 * Builds the feed-game icon order: configured keys are kept in configured order if the local
 * feed-game list has them, else the whole local list is used.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string

import com.welnotix.android.sdk.lib.util.PropertiesUtils

/* Feed游戏消息排序 */
internal object SupportSortFeedGameFunction : () -> List<String> {

    override fun invoke(): List<String> {
        val localList = SUPPORT_MSG_FEED_GAME
        val MsgIconOrder = PropertiesUtils.getMsgIconOrder()
        val list = mutableListOf<String>()
        // 有后端配置时按后端顺序，否则按本地顺序
        MsgIconOrder?.let {
            for (i in MsgIconOrder) {
                // A level entry expands to its nested user keys, filtered alike; the level key
                // itself is never added.
                if (i.key == "level") {
                    i.params?.user?.let {
                        for (j in it) {
                            if (localList.contains(j.key)) {
                                list += j.key
                            }
                        }
                    }
                    continue
                }
                if (localList.contains(i.key)) {
                    list += i.key
                }
            }
        } ?: list.addAll(localList)
        return list
    }
}
