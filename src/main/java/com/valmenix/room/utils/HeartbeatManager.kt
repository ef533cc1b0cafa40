/*
 * Runs a repeating room heartbeat on the main-thread handler through one shared HeartbeatTask,
 * whose type, roomId and onFailed are overwritten by each start. startHeartbeat posts the task
 * after TIME, and the task re-posts itself after every response. stopHeartbeat cancels requests
 * tagged with the type and clears the handler's queue. heartbeatConfirm sends a separate confirm
 * call and restarts the loop on success.
 */
package com.valmenix.room.utils

import android.os.Handler
import android.os.Looper
import com.valmenix.room.service.roomService
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.ext.debugToast

/**
 * 心跳管理类
 */
object HeartbeatManager {

    val TAG: String = "HeartbeatManager"
    var taskHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 3000 ms, used both for the first run and between beats.
     */
    val TIME = 3 * 1000L
    var SOLO_ROOM = "SOLO_ROOM"

    /**
     * Shared with HeartbeatTask: reset to 0 on success, raised on failure, and the loop stops once
     * it reaches 5.
     */
    var errorCount = 0

    /**
     * 角色不在座位上的错误码
     */
    var CODE_ROLE_NOT_ON_SEAT = 10010
    //开启心跳
    private val task = HeartbeatTask()

    fun startHeartbeat(
        type: String = SOLO_ROOM,
        roomId: String = "",
        onFailed: () -> Unit = {}
    ) {
        task.type = type
        task.roomId = roomId
        task.onFailed = onFailed
        taskHandler.postDelayed(task, TIME)
    }

    fun stopHeartbeat(type: String = SOLO_ROOM) {
        RetrofitManager.cancelWithTag(type)
        taskHandler.removeCallbacks(task)
        // This clears everything posted to taskHandler, not only the task.
        taskHandler.removeCallbacksAndMessages(null)

    }


    fun heartbeatConfirm(type: String = SOLO_ROOM, roomId: String = "") {
        val helper =
            PostJsonHelper()
                .put("type", type)
                .put("roomId", roomId)
                .create()


        // The confirm call is tagged TAG, not type, so stopHeartbeat does not cancel it. On
        // success it restarts with the task's current onFailed.
        RetrofitManager.roomService()
            .heartbeatConfirm(helper).setTag(TAG).enqueue(onSuccess = {
                stopHeartbeat()
                startHeartbeat(type, roomId, task.onFailed)
                "心跳二次成功".debugToast()
            }, onFailed = {
                "心跳二次失败".debugToast()
            })

    }

}
