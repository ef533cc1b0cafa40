/*
 * Replaces callData's data with the current room's star info data from LiveCommonData. The cast to
 * CallData<Any?> allows a value of any type to be assigned.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.modules.live.LiveCommonData

class RoomInfoAction : BaseAction {
    override val actionName: String
        get() = "meme.room.getInfo"

    override fun call(callData: CallData<*>): CallData<*> {
        (callData as CallData<Any?>).data = LiveCommonData.getStarInfoResult().getData()
        return callData
    }
}
