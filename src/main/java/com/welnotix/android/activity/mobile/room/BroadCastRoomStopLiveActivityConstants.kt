/*
 * Intent extra keys read by BroadCastRoomStopLiveActivity, exposed to Java under that file name.
 */
@file:JvmName("BroadCastRoomStopLiveActivityKt")

package com.welnotix.android.activity.mobile.room

const  val STAR_LIVE_TIME = "star_live_time"

const  val STAR_LEAVE_MESSAGE ="star_leave_message"
