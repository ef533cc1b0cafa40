/*
 * Reports the start or end of watching the current live room. It builds a JSON message with an
 * action field and runs it through CommandCenter as a SEND_MESSAGE command.
 */
package com.welnotix.android.utils

import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

object EnterRoomEventHelper {
    @JvmStatic
    fun sendUserEnterRoomEvent(isEnter: Boolean) {
        // A start for the same room within 5000 ms of the last recorded start is skipped. For
        // example, with a start at t=0 for room 7, a second start at t=4000 is dropped, but one at
        // t=6000 is sent.
        if (isEnter
            && RoomUnitManager.watchReportRoomId == LiveCommonData.getRoomId()
            && System.currentTimeMillis() - MessageSendUtils.watchStartTime <= 5000
        ) {
            LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间5000ms内已经上报")
            return
        }
        val jsonObj = JSONObject()
        var Msg: String? = null
        try {
            if (isEnter) {
                jsonObj.put("action", "watch.start")
                LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间开始观看watch.start上报")
                MessageSendUtils.watchStartTime = System.currentTimeMillis()
                // A start records the room and time that the duplicate check compares against; an
                // end clears the room to 0.
                RoomUnitManager.watchReportRoomId = LiveCommonData.getRoomId()
            } else {
                jsonObj.put("action", "watch.end")
                LogUtils.d("watchRoom", "${LiveCommonData.getRoomId()}该房间结束观看watch.end上报")
                RoomUnitManager.watchReportRoomId = 0
            }
            Msg = jsonObj.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Msg stays null if building the JSON throws, so no command is sent.
        if (!StringUtils.isEmpty(Msg)) {
            val command = Command(CommandID.SEND_MESSAGE, Msg)
            CommandCenter.instance().exeCommand(command)
        }
    }
}
