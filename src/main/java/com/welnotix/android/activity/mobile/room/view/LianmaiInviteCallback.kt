/*
 * Handles the server reply to a user's request to join or cancel the mic link, chosen by isInvite.
 * Both outcomes report an EventParam tagged USER_LIANMAI_V3, at info level on success and at error
 * level on failure. On success, the layout's status and the manager's heartbeat follow the
 * request. On failure, the layout returns to watching, and the user sees either a message or the
 * follow dialog.
 */
package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LIANMAI_REQUESTMIC
import com.welnotix.android.utils.LIANMAI_WATCH
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.USER_INVITE
import com.welnotix.android.utils.report.USER_LIANMAI_V3
import com.welnotix.android.utils.report.USER_REFUSE

class LianmaiInviteCallback(val isInvite: Boolean, val layout: RoomAudioListFloatLayout) : RequestCallback<BaseResult> {
    override fun onRequestSuccess(result: BaseResult?) {
        //邀请成功回调
        //上报内容不处理,暂时用toString
        val eventParam = EventParam()
        eventParam.event = USER_LIANMAI_V3
        // isInvite true marks a join request (USER_INVITE) and false a cancel (USER_REFUSE); the
        // same flag picks the status and heartbeat action below.
        eventParam.event_type = if (isInvite) USER_INVITE else USER_REFUSE
        if (result != null) {
            eventParam.content = result.toString()
        }
        MemeReporter.instance.i(eventParam)
        if (isInvite) {
            //更换按钮状态，开始心跳发送
            layout.changeStatus(LIANMAI_REQUESTMIC)
            layout.mLianmaiV3Manager?.startLianmaiHeatBeat()
        } else {
            layout.changeStatus(LIANMAI_WATCH)
            layout.mLianmaiV3Manager?.stopLianmaiHeatBeat()
        }
    }

    override fun onRequestFailure(result: BaseResult?) {
        // A null failure result changes nothing: no report, no status reset and no prompt.
        if (result != null) {
            //错误code判断。
            val eventParam = EventParam()
            eventParam.event = USER_LIANMAI_V3
            eventParam.event_type = if (isInvite) USER_INVITE else USER_REFUSE
            eventParam.content = result.toString()
            layout.changeStatus(LIANMAI_WATCH)
            MemeReporter.instance.e(eventParam)
            // Code 4800 opens the follow dialog instead of a toast. Any other code shows
            // serverMsg, or a fixed join or cancel failure text when serverMsg is empty.
            if (result.code != 4800) {
                if (result.serverMsg.length > 0) {
                    PromptUtils.showToast(result.serverMsg)
                } else {
                    PromptUtils.showToast(if (isInvite) "申请连麦失败" else "取消连麦失败")
                }
            } else {
                //4800是未关注
                layout.showFollowDlg()
            }
        }

    }
}
