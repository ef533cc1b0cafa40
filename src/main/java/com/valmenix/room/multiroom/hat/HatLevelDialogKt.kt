/*
 * Lookup tables for HatLevelDialog backgrounds and level icons, indexed by level minus one.
 */
package com.valmenix.room.multiroom.hat

import com.valmenix.room.R

/**
 * bgColor and resIcon must stay the same length, because one index reads both.
 */
var bgColor = arrayOf("#806A9BFF","#80CF58FE","#80FFB036","#80D73CA5","#80D40071")
var resIcon = arrayOf(
    R.drawable.hat_beauty_level_1,
    R.drawable.hat_beauty_level_2,
    R.drawable.hat_beauty_level_3,
    R.drawable.hat_beauty_level_4,
    R.drawable.hat_beauty_level_5,
)
var resGreenIcon = arrayOf(
    R.drawable.bg_green_level_1,
    R.drawable.bg_green_level_2,
    R.drawable.bg_green_level_3
)
