/*
 * Maps an integer PK level to a display name and drawable icon, taken from two parallel
 * twelve-entry arrays. Levels outside the arrays are clamped to the first or last entry.
 */
package com.welnotix.android.utils

import com.welnotix.android.R

object PKLeveUtils {

    private val PK_LEVEL = arrayOf("不屈青铜Ⅲ", "不屈青铜Ⅱ", "不屈青铜Ⅰ", "英勇白银Ⅲ", "英勇白银Ⅱ", "英勇白银Ⅰ", "闪耀黄金Ⅲ", "闪耀黄金Ⅱ", "闪耀黄金Ⅰ", "永恒铂金Ⅲ", "永恒铂金Ⅱ", "永恒铂金Ⅰ")
    /**
     * 等级icon
     */
    private val PK_LEVEL_ICON = arrayOf(R.drawable.icon_pk_level_0, R.drawable.icon_pk_level_1, R.drawable.icon_pk_level_2, R.drawable.icon_pk_level_3, R.drawable.icon_pk_level_4, R.drawable.icon_pk_level_5, R.drawable.icon_pk_level_6, R.drawable.icon_pk_level_7, R.drawable.icon_pk_level_8, R.drawable.icon_pk_level_9, R.drawable.icon_pk_level_10, R.drawable.icon_pk_level_11)

    /**
     * Stores the raw level unchanged, so level 15 gets index 11's name and icon but keeps level
     * 15, and level -3 gets index 0.
     */
    fun getPKLevelName(level: Int): LevelInfo {
        val levelInfo = LevelInfo()
        levelInfo.level = level

        if (level >= PK_LEVEL.size) {
            levelInfo.levelName = PK_LEVEL[PK_LEVEL.size - 1]
            levelInfo.levelIcon = PK_LEVEL_ICON[PK_LEVEL_ICON.size - 1]
        } else if (level < 0) {
            levelInfo.levelName = PK_LEVEL[0]
            levelInfo.levelIcon = PK_LEVEL_ICON[0]
        } else {
            levelInfo.levelName = PK_LEVEL[level]
            levelInfo.levelIcon = PK_LEVEL_ICON[level]
        }

        return levelInfo
    }


    /**
     * Its defaults match level 0, so an instance built directly shows the lowest rank.
     */
    class LevelInfo {
        var level: Int = 0
        var levelName: String = PK_LEVEL[0]
        var levelIcon = R.drawable.icon_pk_level_0
    }
}
