/*
 * Keeps live-watch timestamps and a room-entry count in static fields that Java callers read and
 * write directly. The record methods overwrite single fields; enterRoomCount, enterRoomTime and
 * exitRoomTime are never set here.
 */
package com.welnotix.android.utils

class LiveWatchTimeRecoder {
    companion object {
        @JvmField
        var startWatchTime: Long = 0 // 点开直播流时间
        @JvmField
        var enterWatchTime: Long = 0 // 进入直播间时间
        @JvmField
        var enterRoomCount = 0 // 进入房间次数
        @JvmField
        var enterRoomTime: Long = 0 // 进入房间
        @JvmField
        var exitRoomTime: Long = 0 // 退出直播间时间
        @JvmField
        var closeStreamTime: Long = 0 // 关流的时间

        @JvmStatic
        fun recodStartWatchTime(startWatchTime: Long) {
            this.startWatchTime = startWatchTime
            // Recording a stream start also resets the close time to the same value, so the two
            // match until recodCloseStreamTime runs.
            closeStreamTime = startWatchTime
        }

        @JvmStatic
        fun recodEnterWatchTime(enterWatchTime: Long) {
            this.enterWatchTime = enterWatchTime
        }

        @JvmStatic
        fun recodCloseStreamTime(closeStreamTime: Long) {
            this.closeStreamTime = closeStreamTime
        }
    }
}
