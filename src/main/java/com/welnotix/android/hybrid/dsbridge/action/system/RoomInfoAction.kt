/*
 * Answers a bridge call by replacing the call's data with the data from LiveCommonData's star info
 * result and returning the same object, so incoming data is ignored.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 获取房间信息
 */
class RoomInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        (callData as CallData<Any?>).data = LiveCommonData.getStarInfoResult().getData()
        return callData
    }

    override val actionName: String get() = "meme.room.getInfo"
}
