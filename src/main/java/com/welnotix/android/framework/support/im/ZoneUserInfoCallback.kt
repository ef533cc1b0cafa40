/*
 * Wraps a caller's RequestCallback so that a successful zone-info response updates the IM user
 * cache before the caller sees it.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 用户空间信息接口回调：成功时刷新融云用户信息缓存（昵称、头像、空间信息），再交给调用方的回调。
 */
internal class ZoneUserInfoCallback(
    private val callback: RequestCallback<ZoneUserInfoResult>?,
) : RequestCallback<ZoneUserInfoResult> {

    override fun onRequestSuccess(result: ZoneUserInfoResult?) {
        val data = result?.data
        // The cache is refreshed only when both the result and its data are present.
        if (result != null && data != null) {
            ImHelper.refreshUserInfo(data.id.toString(), data.nick_name, data.pic, result)
        }
        // The caller is told of success in every case, even with a null result, and only after the
        // cache refresh.
        callback?.onRequestSuccess(result)
    }

    override fun onRequestFailure(result: ZoneUserInfoResult?) {
        // A failure is passed on unchanged, and the cache is left alone.
        callback?.onRequestFailure(result)
    }
}
