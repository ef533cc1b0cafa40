package com.welnotix.android.widget.gift

import com.welnotix.android.cloudapi.result.LoveGuardResult
import com.welnotix.android.modules.live.LiveCommonData

/**
 * Returns true (locked) unless data unlocks it. Type 3 needs membership, type 2 a positive guard
 * type or level; both need loveGroupLevel >= level. Other types and missing data stay locked.
 */
fun checkGiftLock(type: Int, roomid: Long, level: Int): Boolean {
    val isMultiRoom = LiveCommonData.isInMultiRoom()
    var isLOcked = true
    if (isMultiRoom) {
        val loveGroupInfo = LiveCommonData.getMultiLoveGroupInfo()
        if (loveGroupInfo != null) {
            loveGroupInfo.items?.forEach { groupInfo ->
                if (groupInfo.anchorId == roomid) {
                    if (type == 3 && groupInfo.isMember && groupInfo.loveGroupLevel >= level
                    ) {
                        isLOcked = false
                    } else if (type == 2 && groupInfo.type > 0 && groupInfo.loveGroupLevel >= level
                    ) {
                        isLOcked = false
                    }
                }
            }
        }
    } else {
        val loveGuardResult: LoveGuardResult? = LiveCommonData.getmLoveGuardResult()
        if (loveGuardResult != null) {
            if (type == 3 && loveGuardResult.is_member && loveGuardResult.love_group_level >= level
            ) {
                isLOcked = false
            } else if (type == 2 && loveGuardResult.level > 0 && loveGuardResult.love_group_level >= level
            ) {
                isLOcked = false
            }
        }
    }
    return isLOcked
}

/**
 * Any positive type is a privilege; zero or negative is not.
 */
fun checkIsPrivilege(type: Int): Boolean {
    return type > 0
}
