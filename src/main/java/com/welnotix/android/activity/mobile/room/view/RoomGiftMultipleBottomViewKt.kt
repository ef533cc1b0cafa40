/*
 * Love-group checks that RoomGiftMultipleBottomView uses to block privilege-gated gifts.
 */
@file:JvmName("RoomGiftMultipleBottomViewKt")

package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.modules.live.LiveCommonData

/**
 * Returns true when the requirement is not met, including when no love-group data is loaded; type
 * 3 needs membership and type 2 a positive guard type or level, both with love_group_level at
 * least loveGroupLevel.
 */
fun hasLoveGroupPrivilege(
    type: Int,
    uid: Long,
    loveGroupLevel: Int
): Boolean {
    var flag = true
    // In a multi-anchor room the entry whose anchorId equals uid is checked; otherwise uid is
    // ignored.
    if (LiveCommonData.isInMultiRoom()) {
        LiveCommonData.getMultiLoveGroupInfo()?.let { loveGroupInfoResult ->
            loveGroupInfoResult.items?.let { loveGroupInfoItems ->
                for (groupInfo in loveGroupInfoItems.iterator()) {
                    if (groupInfo.anchorId == uid && (type == 3 && groupInfo.isMember && groupInfo.loveGroupLevel >= loveGroupLevel || type == 2 && groupInfo.type > 0 && groupInfo.loveGroupLevel >= loveGroupLevel)) {
                        flag = false
                    }
                }
            }
        }
    } else {
        LiveCommonData.getmLoveGuardResult()?.let { loveGuardInfoResult ->
            return !(type == 3 && loveGuardInfoResult.is_member && loveGuardInfoResult.love_group_level >= loveGroupLevel ||
                    type == 2 && loveGuardInfoResult.level > 0 && loveGuardInfoResult.love_group_level >= loveGroupLevel)
        }
    }
    return flag
}

fun isPrivilegeValid(type: Int): Boolean {
    return type > 0
}
