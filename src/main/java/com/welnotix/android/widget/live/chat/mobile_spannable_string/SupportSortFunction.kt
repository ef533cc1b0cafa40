/*
 * Orders message icons the same way as the feed-game function but filters against the general
 * message list; an empty but non-null configuration yields an empty list, not the local one.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string

import com.welnotix.android.sdk.lib.util.PropertiesUtils

/* 消息图标排序 */
internal object SupportSortFunction : () -> List<String> {

    override fun invoke(): List<String> {
        val localList = SUPPORT_MSG
        val MsgIconOrder = PropertiesUtils.getMsgIconOrder()
        val list = mutableListOf<String>()
        // 有后端配置时按后端顺序，否则按本地顺序
        MsgIconOrder?.let {
            for (i in MsgIconOrder) {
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
                // Keys that appear twice in the configuration are added twice, since nothing
                // removes duplicates.
                if (localList.contains(i.key)) {
                    list += i.key
                }
            }
        } ?: list.addAll(localList)
        return list
    }
}
