/*
 * Lists the skill types with their display name, colours and icon, and maps a numeric type code
 * back to an entry.
 */
package com.valmenix.room.av.data

import com.valmenix.room.R

enum class SkillType(var type: Int, var skillName: String, var starColor: String, var endColor: String, var textColor: String, var resId: Int) {
    WECHAT(0, "微信公众号提醒", "", "", "", 0),
    GIRL_FRIEND(1, "虚拟女友", "#FF599A", "#F4B7AE", "#FF639D", R.drawable.icon_chat_star_order),
    AUDITION_FIRST_TIME(2, "初识试音", "#FFBB0D", "#FF9E0D", "#FF9F0E", R.drawable.icon_chat_star_time),
    LULLED_SLEEP(3, "哄睡", "#87DBFF", "#37C3FF", "#6CD3FF", R.drawable.icon_chat_star_sleep);

    override fun toString(): String {
        return "SkillType(type=$type, skillName='$skillName')"
    }
}

/**
 * Scans every value for a matching code; an unknown code such as 7 falls back to GIRL_FRIEND
 * instead of failing.
 */
fun findSkill(type: Int): SkillType {
    SkillType.values().forEach {
        if (it.type == type) {
            return it
        }
    }
    return SkillType.GIRL_FRIEND
}
