/*
 * Handles the bridge action "system.vibrate.click" by calling VibratorHelper.vibrate with 5L and
 * returning the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class VibrateAction : BaseAction {
    override val actionName: String get() {
        return "system.vibrate.click"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        VibratorHelper.vibrate(5L)
        return callData
    }
}
