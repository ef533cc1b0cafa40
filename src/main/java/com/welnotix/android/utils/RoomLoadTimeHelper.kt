/*
 * Reports room-entry timing events through SensorsReportHelper. mRoomStartTime must be set when
 * entry begins. Each report sends it as star_time and the current time as end_time, together with
 * room, cdn and co-host state. getLogId joins the user id, room id and start time, so all events
 * from one entry share the same log id.
 */
package com.welnotix.android.utils

import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsReportHelper

object RoomLoadTimeHelper {

    /**
     * 进入直播间开始时间
     */
    var mRoomStartTime: Long = 0
        get() = field

    /**
     * Example: user 12, room 34 and start time 1000 give "12_34_1000". Before a start time is set,
     * the last part is 0.
     */
    fun getLogId(): String {
        return "${UserUtils.userId}_${LiveCommonData.getRoomId()}_$mRoomStartTime"
    }

    fun sendFirstFrameLoad() {
        try {
            // An exception while building or tracking the event is caught and printed, so a failed
            // report does not reach the caller.
            SensorsReportHelper()
                .put("log_id", getLogId())
                .put("star_time", mRoomStartTime)
                .put("end_time", System.currentTimeMillis())
                .put("room_id", LiveCommonData.getRoomId())
                .put("cdn", LiveCommonData.getmVtype())
                .put("is_lianmai", LiveCommonData.isLianmaiState())
                .track("first_frame_load")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same fields as the first-frame report, under a different event name.
     */
    fun sendRoomMessage() {
        try {
            SensorsReportHelper()
                .put("log_id", getLogId())
                .put("star_time", mRoomStartTime)
                .put("end_time", System.currentTimeMillis())
                .put("room_id", LiveCommonData.getRoomId())
                .put("cdn", LiveCommonData.getmVtype())
                .put("is_lianmai", LiveCommonData.isLianmaiState())
                .track("get_room_message")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds whether a socket was used and its URL to the shared fields.
     */
    fun sendSocketFirstTime(isSocket: Boolean, socketUrl: String) {
        try {
            SensorsReportHelper()
                .put("log_id", getLogId())
                .put("star_time", mRoomStartTime)
                .put("end_time", System.currentTimeMillis())
                .put("room_id", LiveCommonData.getRoomId())
                .put("cdn", LiveCommonData.getmVtype())
                .put("is_lianmai", LiveCommonData.isLianmaiState())
                .put("is_socket", isSocket)
                .put("socket_url", socketUrl)
                .track("socket_first_time")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
