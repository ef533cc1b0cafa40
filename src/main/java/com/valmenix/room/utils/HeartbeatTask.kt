/*
 * Sends one heartbeat request per run and re-posts itself on the manager's handler after each
 * response, success or failure. The request is tagged with type so stopHeartbeat(type) can cancel
 * it. A failure raises the shared errorCount, and five in a row stop the loop. A failure with code
 * CODE_ROLE_NOT_ON_SEAT also stops it, calls onFailed and reports an event.
 */
package com.valmenix.room.utils

import com.valmenix.room.service.roomService
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.report.ElkParams
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager

class HeartbeatTask : Runnable {

    var roomId = ""
    var type = ""
    var onFailed: () -> Unit = {}
    override fun run() {

        RetrofitManager.roomService().heartbeat(
            PostJsonHelper()
                .put("roomId", roomId)
                .create("type", type)
        )
            .setTag(type)
            .enqueue(onSuccess = {
                HeartbeatManager.errorCount = 0
                HeartbeatManager.taskHandler.postDelayed(this, HeartbeatManager.TIME)
            }, onFailed = {
                HeartbeatManager.taskHandler.postDelayed(this, HeartbeatManager.TIME)
                "心跳失败".debugToast()
                HeartbeatManager.errorCount++
                if (HeartbeatManager.errorCount >= 5) {
                    // The repost above is already queued, and stopHeartbeat removes it. errorCount
                    // is not reset here, so after a restart one failure reaches the limit again
                    // until a success resets it.
                    HeartbeatManager.stopHeartbeat(type)
                    "心跳失败五次 停止调用".debugToast()
                    LogUtils.e(HeartbeatManager.TAG, "心跳失败五次 停止调用")
                }

                // 角色不在座位上
                val kill = (it?.code == HeartbeatManager.CODE_ROLE_NOT_ON_SEAT)
                if (kill) {
                    //心跳不再继续,
                    HeartbeatManager.stopHeartbeat(type)
                    LogUtils.e(HeartbeatManager.TAG, "角色不在座位上 退出房间")
                    //退出房间
                    onFailed()
                    "派对心跳异常 退出房间".debugToast()
                    ElkParams.report {
                        event = "heartbeat"
                        event_type = "partyKill"
                        content =
                            "派对心跳异常，退出房间。。。 重试次数${HeartbeatManager.errorCount}  code：" + it?.code
                    }
                }
            })
    }

}
