/*
 * Holds clear-screen state for the current live room. Flipping the mode records a start time or
 * reports the elapsed viewing time, and every assignment reports the new mode.
 */
package com.welnotix.android.utils

import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsUtils

object ClearScreenManager {

    var isClearScreenMode = false
        set(value) {
            field = value
            if (value) {
                startClearScreenTime = System.currentTimeMillis()
            } else {
                SensorsUtils.reportClearScreenWatchDuration(System.currentTimeMillis() - startClearScreenTime)
            }
            SensorsUtils.reportClearScreen(value)
        }

    var currentRoomType = LiveCommonData.NONE_TYPE

    var startClearScreenTime = 0L

    /**
     * 用户切换房间时上报清屏观看时长
     */
    fun scrollRoomReport() {
        // The start time is not reset, so a later switch-off measures from the same start.
        if (isClearScreenMode) {
            SensorsUtils.reportClearScreenWatchDuration(System.currentTimeMillis() - startClearScreenTime)
        }
    }

    /**
     * 用户退出当前直播间
     */
    fun unRegister() {
        // Goes through the setter, so leaving reports both duration and mode.
        isClearScreenMode = false
        currentRoomType = LiveCommonData.NONE_TYPE
    }

    /**
     * 非清屏状态可以展示；清屏状态下仅在允许展示且是普通房间时可以展示
     */
    fun checkCanShow(dialogCanShow: Boolean): Boolean {
        return !isClearScreenMode || (dialogCanShow && LiveCommonData.isNormalRoom(currentRoomType))
    }
}
