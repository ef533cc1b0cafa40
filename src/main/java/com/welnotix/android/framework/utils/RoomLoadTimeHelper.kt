/*
 * Reports room-loading timings as analytics events. setStartTime records when a room load began.
 * Each report sends that start, the current time as the end, the room id, the live state and the
 * auto-refresh flag under one shared log id, so events from the same load can be matched.
 * setStartTime should run before the reports, because until then startTime is 0.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsReportHelper

/**
 * 记录房间加载耗时统计工具类
 */

object RoomLoadTimeHelper {

    private var startTime: Long = 0

    /**
     * Joins user id, room id and start time with underscores, for example 42_1001_5000.
     */
    fun getLogId(): String {
        return "${UserUtils.getUserId()}_${LiveCommonData.getRoomId()}_$startTime"
    }

    /**
     * 首帧上报
     */
    fun reportFirstFrameLoad() {
        // Any exception while building or sending is printed and swallowed, so a reporting failure
        // does not reach the caller.
        try {
            val helper = SensorsReportHelper()
            helper.putProperty("log_id", getLogId())
            // The key is spelled star_time, and events are recorded under that exact name.
            helper.putProperty("star_time", startTime)
            // The end is taken when the report is called, so the elapsed time depends on when the
            // caller reports.
            helper.putProperty("end_time", System.currentTimeMillis())
            helper.putProperty("room_id", LiveCommonData.getRoomId())
            helper.putProperty("cdn", LiveCommonData.getLiveState())
            helper.putProperty("is_lianmai", LiveCommonData.isAutoRefresh())
            helper.track2("first_frame_load")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 房间信息上报
     */
    fun reportRoomMessageLoad() {
        try {
            val helper = SensorsReportHelper()
            helper.putProperty("log_id", getLogId())
            helper.putProperty("star_time", startTime)
            helper.putProperty("end_time", System.currentTimeMillis())
            helper.putProperty("room_id", LiveCommonData.getRoomId())
            helper.putProperty("cdn", LiveCommonData.getLiveState())
            helper.putProperty("is_lianmai", LiveCommonData.isAutoRefresh())
            helper.track2("get_room_message")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * socket信息上报
     */
    fun reportSocketFirstTime(isSocket: Boolean, socketUrl: String) {
        try {
            val helper = SensorsReportHelper()
            helper.putProperty("log_id", getLogId())
            helper.putProperty("star_time", startTime)
            helper.putProperty("end_time", System.currentTimeMillis())
            helper.putProperty("room_id", LiveCommonData.getRoomId())
            helper.putProperty("cdn", LiveCommonData.getLiveState())
            helper.putProperty("is_lianmai", LiveCommonData.isAutoRefresh())
            // Adds whether a socket was used, and its URL, to the shared fields.
            helper.putProperty("is_socket", isSocket)
            helper.putProperty("socket_url", socketUrl)
            helper.track2("socket_first_time")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Overwrites any earlier value, so a new room load gets a new log id.
     */
    fun setStartTime(currentTimeMillis: Long) {
        startTime = currentTimeMillis
    }

}
