/*
 * Handles the outcome of a Rong IM connection attempt by updating the shared flags on ImHelper and
 * starting follow-up work. Success sets connected and resets connectCount before any follow-up
 * request starts, and observers are notified last. Errors clear connected, go to two reporters
 * and, for a bad token only, schedule a new token request.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.report.im_connect_error
import com.welnotix.android.utils.report.im_rongyun
import com.welnotix.android.utils.report.MemeReporter

import io.rong.imlib.RongIMClient

/**
 * [RongIMClient.connect] 的连接结果回调。
 *
 * - onSuccess：连接成功后关闭融云推送、重置连接计数、设置用户信息、拉取一次未读数、
 *   检查 Flint 日志上传配置，并广播
 *   [com.welnotix.android.control.observer.IssueKey.ISSUE_IM_CONNECT_SUCCESS]。
 * - onError：上报连接异常事件到 MemeReporter；token 不合法时延迟 5s 重新获取 IM Token。
 */
internal class ImConnectCallback(token: String) : RongIMClient.ConnectCallback() {

    override fun onSuccess(userId: String?) {
        ImHelper.closeRongPush()
        // connectCount is reset to 1; the error report later prints it as the attempt count.
        ImHelper.connectCount = 1
        ImHelper.connected = true
        LogUtils.d(ImHelper.TAG, "IMKIT connect onSuccess")
        ImHelper.setImUserInfo()
        ImHelper.getTotalUnReadCount()
        ImHelper.checkFlintUploadLog()
        // Observers hear about the connection only after the follow-up requests have been started.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IM_CONNECT_SUCCESS)
    }

    override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {
        // An already-existing connection counts as connected and skips all error reporting.
        if (errorCode == RongIMClient.ConnectionErrorCode.RC_CONNECTION_EXIST) {
            ImHelper.connected = true
            return
        } else {
            // Every other error code marks the client as disconnected before it is reported.
            ImHelper.connected = false
        }
        val eventParam = EventParam().apply {
            this.event = im_rongyun
            this.event_type = im_connect_error
            this.content = "融云connect onError errorCode=$errorCode   连接次数：${ImHelper.connectCount}"
        }
        MemeReporter.instance.e(eventParam)
        LogUtils.d(ImHelper.TAG, "connect onError errorCode=$errorCode")
        SensorsUtils.reportRongConnectError("rong", errorCode.value, errorCode.name)
        when (errorCode) {
            RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT -> {
                // If mHandler is null, the safe call skips the retry; otherwise a REQUEST_IM_TOKEN
                // command runs after 5000 ms.
                ImHelper.mHandler?.postDelayed({
                    CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_IM_TOKEN))
                }, 5000L)
            }
            else -> {}
        }
    }

    /**
     * The database open status is ignored.
     */
    override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus) {
    }
}
