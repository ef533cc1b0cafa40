/*
 * Chooses the timestamp and device label for the kicked-out dialog from a device query result, and
 * falls back to the current time when no data came back.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.LoginDeviceInfo
import com.welnotix.android.sdk.lib.request.DataResult

/**
 * 被踢下线时弹出"在别处登录"对话框。
 *
 * 根据查询设备是否成功以及返回的 data 是否为 null 两种情况分别展示。
 */
internal object KickLoginDeviceHandler : (DataResult<LoginDeviceInfo>?) -> Unit {
    override fun invoke(result: DataResult<LoginDeviceInfo>?) {
        val data = result?.data
        if (data != null) {
            // The name is wrapped in brackets whether or not it is blank, so a blank name gives
            // "【另一台】", while missing data gives plain "另一台".
            val deviceName = if (!data.deviceName.isNullOrEmpty()) data.deviceName else "另一台"
            ImHelper.showKickLoginDialog(data.timestamp, "【$deviceName】")
        } else {
            ImHelper.showKickLoginDialog(System.currentTimeMillis(), "另一台")
        }
    }
}
