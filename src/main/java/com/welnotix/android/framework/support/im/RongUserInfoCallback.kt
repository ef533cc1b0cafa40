package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 通过融云用户信息提供者查询用户信息时，服务端接口回调包装。
 *
 * 结果不为空时通过 [ImHelper.buildUserInfo] 构造并 [ImHelper.UserInfoAttachListener.getUserInfoSuccess] 回调，
 * 结果为空时回调 [ImHelper.UserInfoAttachListener.getUserInfoFailed]；
 * 请求失败时直接回调 [ImHelper.UserInfoAttachListener.getUserInfoFailed]。
 */
internal class RongUserInfoCallback(
    private val listener: ImHelper.UserInfoAttachListener?,
) : RequestCallback<ZoneUserInfoResult> {
    /**
     * A null result triggers the failure callback.
     */
    override fun onRequestSuccess(result: ZoneUserInfoResult?) {
        if (result != null) {
            // result.data is read without a null check.
            listener?.getUserInfoSuccess(
                ImHelper.buildUserInfo(
                    result.data.id.toString(),
                    result.data.nick_name,
                    result.data.pic,
                    result
                )
            )
        } else {
            // getUserInfoFailed is called only when there is no result.
            if (listener != null) {
                listener.getUserInfoFailed()
            }
        }
    }

    /**
     * Failure passes no data to the listener.
     */
    override fun onRequestFailure(result: ZoneUserInfoResult?) {
        if (listener != null) {
            listener.getUserInfoFailed()
        }
    }
}
