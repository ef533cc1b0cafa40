/*
 * Processes the list of users on mic: it binds the result to the layout's manager and derives the
 * local user's status from connected_list. It then refreshes the adapter and shows or hides the
 * float layout. The optional callBack runs last on both success and failure, so the layout is
 * already updated when it is called.
 */
package com.welnotix.android.activity.mobile.room.view

import android.view.View
import com.welnotix.android.cloudapi.result.MicRequestResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.LIANMAI_CONNECTMIC
import com.welnotix.android.utils.LIANMAI_ONMIC
import com.welnotix.android.utils.LIANMAI_REQUESTMIC
import com.welnotix.android.utils.LIANMAI_WATCH
import com.welnotix.android.utils.UserUtils

/**
 * 上麦用户列表接口回调
 */
class MicingListCallback(val callBack: RequestCallback<MicRequestResult>?, val layout: RoomAudioListFloatLayout) : RequestCallback<MicRequestResult> {
    override fun onRequestSuccess(result: MicRequestResult?) {
        if (result != null) {
            layout.mLianmaiV3Manager?.bindMicingResult(result)
            // flag becomes true when any connected_list entry matches UserUtils.userId; it decides
            // LIANMAI_ONMIC and is stored in LiveCommonData.
            var flag = false
            for (user in result.connected_list) {
                //存在自己的状态，则变更状态
                if (user.user_id == UserUtils.userId) {
                    flag = true
                }
            }
            if (flag) {
                layout.changeStatus(LIANMAI_ONMIC)
            } else {
                // When the user is absent from the list, a pending REQUESTMIC or CONNECTMIC status
                // is kept rather than reset to WATCH.
                if (layout.lianmai_status != LIANMAI_REQUESTMIC && layout.lianmai_status != LIANMAI_CONNECTMIC) {
                    layout.changeStatus(LIANMAI_WATCH)
                }
            }
            layout.checkFloatOpenMic()
            LiveCommonData.setIsUserAudioMic(flag)
            layout.adapter.setData(result.connected_list, result.isAllow)//更新数据
            // Visibility reads the result just bound to the manager: it shows when isAllow is set,
            // hides when nobody is connected, and shows otherwise. A null manager counts as an
            // empty list, so the layout hides.
            if (layout.mLianmaiV3Manager?.mMicRequestResult?.isAllow == true) {
                //有空闲位置，展示
                layout.visibility = View.VISIBLE
            } else if ((layout.mLianmaiV3Manager?.mMicRequestResult?.connected_list?.size
                            ?: 0) <= 0) {
                //麦位无人，隐藏
                layout.visibility = View.GONE
            }
            else {
                layout.visibility = View.VISIBLE
            }
        }
        if (callBack != null) {
            callBack.onRequestSuccess(result)
        }
    }

    override fun onRequestFailure(result: MicRequestResult?) {
        //移除上麦用户显示
        layout.adapter.setData(null, true)
        if (callBack != null) {
            callBack.onRequestFailure(result)
        }
    }
}
