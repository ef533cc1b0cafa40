/*
 * Ignores its result and shows the kicked-out dialog with the current time and the plain default
 * device label, without brackets.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.LoginDeviceInfo
import com.welnotix.android.sdk.lib.request.DataResult

/**
 * 查询设备接口本身失败时的兜底回退：仍然弹出"在别处登录"对话框。
 */
internal object KickLoginFallbackHandler : (DataResult<LoginDeviceInfo>?) -> Unit {
    override fun invoke(result: DataResult<LoginDeviceInfo>?) {
        ImHelper.showKickLoginDialog(System.currentTimeMillis(), "另一台")
    }
}
