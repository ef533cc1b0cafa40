package com.welnotix.android.activity.im

import com.welnotix.android.utils.IM_ROOM_RESUME
import com.welnotix.android.utils.ImScreenHalf
import com.welnotix.android.utils.Intent_imScreen
import com.welnotix.android.utils.Intent_resumeFrom
import com.welnotix.android.utils.Intent_showback
import com.welnotix.android.utils.halfHeight

/*
 * The extras that open the IM pages (ImConverActivity, ImConverListActivity): how the page shows
 * (full screen or the lower half), where it was opened from, and whether it has a back button.
 * The names here are the ones the callers use; the keys and values are those of utils/ImConfig.kt,
 * which the IM pages read.
 */

const val IM_SCREEN = Intent_imScreen
const val IM_SCREEN_HALF = ImScreenHalf
const val IM_RESUME_FROM = Intent_resumeFrom
const val IM_RESUME_FROM_LIST = IM_ROOM_RESUME
const val IM_SHOW_BACK = Intent_showback

val imScreenKey = Intent_imScreen
val resumeFromKey = Intent_resumeFrom
val showBackKey = Intent_showback
val screenHalf = ImScreenHalf
val resumeFromList = IM_ROOM_RESUME

/** Height of the panels shown over a half-screen IM page. */
val panelHeight: Int
    get() = halfHeight
