/*
 * Handles testing.nativeCallJs by returning the call data as received, with code and data left
 * untouched.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class TestNativeCallJsAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        return callData
    }

    override val actionName: String
        get() = "testing.nativeCallJs"
}
