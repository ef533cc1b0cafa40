/*
 * Decides which identity icon keys a chat message may show and in what order. Two lazy lists
 * filter the icon order from PropertiesUtils against an allowed set, and the other lists derive
 * from them per message kind. Each value is computed once, on first access, so later config
 * changes are not picked up.
 */
package com.welnotix.android.widget.live.chat.mobile_spannable_string

import com.welnotix.android.sdk.lib.util.PropertiesUtils

val SUPPORT_MSG: List<String> =
    listOf("lucky_star", "honor_fans", "operator", "cost_level", "admin", "guard", "pay_level", "new", "star", "noble_level", "star_vip_level", "enter_name", "guild", "mm_no", "rich_level", "family", "medal")
val SUPPORT_MSG_FEED_GAME: List<String> = listOf("cost_level", "admin", "pay_level")
val LOCAL_ICON: List<String> = listOf("platform")

/**
 * An entry keyed "level" adds its allowed params.user keys, and any other entry adds its own key
 * if allowed. For example, [level{cost_level, rich_level}, admin] yields [cost_level, admin].
 */
val supportSortData4FeedGame: List<String> by lazy {
    val temp = SUPPORT_MSG_FEED_GAME
    val order = PropertiesUtils.getMsgIconOrder()
    val list = mutableListOf<String>()
    order?.forEach {
        if (it.key == "level") {
            it.params?.user?.forEach { item ->
                if (temp.contains(item.key)) {
                    list.add(item.key)
                }
            }
        } else {
            if (temp.contains(it.key)) {
                list.add(it.key)
            }
        }
    } ?: run {
        list.addAll(temp)
    }
    list
}

/**
 * Same walk against SUPPORT_MSG; a key repeated in the config is added each time.
 */
val supportSortData: List<String> by lazy {
    val temp = SUPPORT_MSG
    val order = PropertiesUtils.getMsgIconOrder()
    val list = mutableListOf<String>()
    order?.forEach {
        if (it.key == "level") {
            it.params?.user?.forEach { item ->
                if (temp.contains(item.key)) {
                    list.add(item.key)
                }
            }
        } else {
            if (temp.contains(it.key)) {
                list.add(it.key)
            }
        }
    } ?: run {
        list.addAll(temp)
    }
    list
}

/**
 * Inserts "platform" right after "new", so [admin, new, medal] becomes [admin, new, platform,
 * medal]; without "new" there is no "platform".
 */
val feedGiftAndChatMsg: List<String> by lazy {
    val list = mutableListOf<String>()
    supportSortData.forEach { s ->
        if (s == "new") {
            list.add(s)
            list.add("platform")
        } else {
            list.add(s)
        }
    }
    list
}

val feedGiftAndChatMsg4FeedGame: List<String> by lazy {
    supportSortData4FeedGame
}

val feedEnterRoomMsg: List<String> by lazy {
    val list = mutableListOf<String>()
    // the lists built here are discarded; list1 below is the result
    supportSortData.forEach { s ->
        if (s == "new") {
            list + s + "platform"
        } else if (s != "medal") {
            list + s
        }
    }
    // Same as feedGiftAndChatMsg but drops "medal".
    val list1 = mutableListOf<String>()
    supportSortData.forEach { s ->
        if (s == "new") {
            list1.add(s)
            list1.add("platform")
        } else if (s != "medal") {
            list1.add(s)
        }
    }
    list1
}

/**
 * No "platform" is inserted here.
 */
val feedEnterRoomMsg4FeedGame: List<String> by lazy {
    supportSortData4FeedGame.filter { it != "medal" }
}
