/*
 * Mutable per-seat state where micIndex starts at 0 and isAudio at false until set.
 */
package com.welnotix.android.cloudapi.data

/**
 * ————————————————————————————————————————————————————————————————————
 * 麦上的用户信息状态
 * ————————————————————————————————————————————————————————————————————
 */
class MIcData {
    var micIndex: Int = 0
    var isAudio: Boolean = false //是否静音
}
