/*
 * Answers system.getInfo with a map of platform, app version, network type, device id, grow mode,
 * distribution, app tag and channel, and sets code to 0 on every call.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.base.BaseApplication
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.report.MemeReporter

/**
 * 功能描述: 获取系统信息
 */

class SystemInfoAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        val map = mutableMapOf<String, Any?>()
        // Platform and distribution are fixed strings, while the other values are read from the
        // reporter and EnvironmentUtils on each call.
        map["platform"] = "android"
        map["version"] = MemeReporter.instance.getAppVersionName(BaseApplication.mContext)
        map["network"] = EnvironmentUtils.Network.type()
        map["deviceId"] = EnvironmentUtils.GeneralParameters.getDeviceId()
        map["grow"] = EnvironmentUtils.Config.isGrowMode()
        map["distribution"] = "party"
        map["appTag"] = EnvironmentUtils.Config.getBuglyVersion()
        map["channel"] = EnvironmentUtils.Config.getChannel()
        // Any data the page sent is replaced by this map.
        callData.data = map
        return callData
    }

    override val actionName: String
        get() = "system.getInfo"

}
