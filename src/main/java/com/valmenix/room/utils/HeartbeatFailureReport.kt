/*
 * Fills an ELK report with a heartbeat event that records a party exit, the heartbeat manager's
 * error count and the result code.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.report.ElkParams

class HeartbeatFailureReport(private val result: BaseResult?) : (ElkParams) -> Unit {
    override fun invoke(report: ElkParams) {
        report.apply {
            event = "heartbeat"
            event_type = "partyKill"
            // The error count is read when invoked, and a null result prints its code as null.
            content = "派对心跳异常，退出房间。。。 重试次数${HeartbeatManager.errorCount}  code：${result?.code}"
        }
    }
}
