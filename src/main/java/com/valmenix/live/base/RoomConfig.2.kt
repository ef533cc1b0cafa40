package com.valmenix.live.base

val BROADCAST_ACTIVITY = 0x01
val IMCONVERSION_ACTIVITY = 0x02
/**
 * These loading and anchor-break codes are their own set, separate from the activity codes.
 */
val LOADING_START = 0x01 //loading开始
val LOADING_END = 0x02 //loading结束
val VIDEO_BREAK_START = 0x03 //直播 主播断网开始
val VIDEO_BREAK_END = 0x04 //直播 主播断网结束
