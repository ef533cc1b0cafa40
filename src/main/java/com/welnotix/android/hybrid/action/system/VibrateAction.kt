/*
 * Answers the system.vibrate.click bridge call with a short vibration and returns the call
 * unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.VibratorHelper

class VibrateAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // The fixed argument 5L is used for every call, and the call's data is ignored.
        VibratorHelper.vibrate(5L)
        return callData
    }

    override val actionName: String
        get() = "system.vibrate.click"
}
