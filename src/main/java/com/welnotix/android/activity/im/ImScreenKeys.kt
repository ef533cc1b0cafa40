package com.welnotix.android.activity.im

import com.welnotix.android.utils.ActivityImConverList
import com.welnotix.android.utils.IM_MAIN_RESUMEE
import com.welnotix.android.utils.IM_MY_RESUME
import com.welnotix.android.utils.IM_NOTICE_RESUME
import com.welnotix.android.utils.ImScreenFull
import com.welnotix.android.utils.ImScreenHalf
import com.welnotix.android.utils.Intent_imScreen
import com.welnotix.android.utils.Intent_resumeFrom
import com.welnotix.android.utils.Intent_showback

/*
 * The same IM page extras as ImScreenConfig.kt, in the function form that other callers use.
 */

fun getImScreenKey() = Intent_imScreen
fun getResumeFromKey() = Intent_resumeFrom
fun getShowBackKey() = Intent_showback
fun getScreenFull() = ImScreenFull
fun getScreenHalf() = ImScreenHalf
fun getResumeFromChat() = IM_MAIN_RESUMEE
fun getResumeFromPush() = IM_NOTICE_RESUME

fun imExtraFromKey() = Intent_resumeFrom
fun imFromMyInfo() = IM_MY_RESUME
/** Which IM page to open: the conversation list (0) or a conversation (1). */
fun imExtraPageKey() = "Intent_imPage"
fun imPageConverList() = ActivityImConverList
