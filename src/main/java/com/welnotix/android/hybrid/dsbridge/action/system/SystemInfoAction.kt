/*
 * Answers an H5 request for device and app info by replacing the call data with a map of platform,
 * version name, network type, device id and grow mode, and sets code 0.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import tinker.welnotix.android.BuildInfo

internal class SystemInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        val temp = LinkedHashMap<String, Any>()
        temp["platform"] = "android"
        temp["version"] = BuildInfo.VERSION_NAME
        temp["network"] = EnvironmentUtils.Network.type()
        temp["deviceId"] = EnvironmentUtils.GeneralParameters.getDeviceId()
        temp["grow"] = EnvironmentUtils.Config.isGrowMode()
        (callData as CallData<Any?>).data = temp
        return callData
    }

    override val actionName: String
        get() = "system.getInfo"

}
