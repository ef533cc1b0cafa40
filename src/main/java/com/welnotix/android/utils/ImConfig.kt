package com.welnotix.android.utils

const val ActivityImConverList = 0
/**
 * ActivityImConverActivity and ImScreenFull are both 1 but belong to different settings, so they
 * are not interchangeable.
 */
const val ActivityImConverActivity = 1
const val ImScreenFull = 1
const val ImScreenHalf = 2

const val IM_MAIN_RESUMEE = 1
const val IM_MY_RESUME = 2
const val IM_ROOM_RESUME = 3
const val IM_NOTICE_RESUME = 4


const val INTENT_FREE_USER = "intent_free_user"
const val Intent_imScreen = "Intent_imScreen"
const val Intent_resumeFrom = "Intent_resumeFrom"
const val Intent_showback = "Intent_showback"
const val Intent_hideStar = "Intent_hideStar"
const val fullCornerRadius = 0
val halfCornerRadius = DisplayUtils.dp2px(18)
/**
 * This is fixed when the file's values first load, as 66% of the real screen height; for example,
 * 2400 px gives 1584.
 */
val halfHeight = (DisplayUtils.screenRealHeight * 0.66).toInt()


val NEW_USER_TASK = "new_user_task"
val DAILY_TASK = "daily_task"
val CHARGE_BOX = "charge_box"
val H5 = "h5"
val STAR_HELP = "star_help"
val PLAY_GAME = "play_game"
val OPEN_GAME_DIALOG = "open_game_dialog"
val OPEN_PROP_GIFT = "open_prop_gift"
val OPEN_ROOM_ACT = "open_room_act"
val OPENGIFTPANEL = "openGiftPanel"
