/*
 * Decides navigation after a user-info request: success opens the user page only when the mystic
 * flag is not open, and failure opens it regardless.
 */
package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 请求用户信息后，神秘人未开启时跳转到用户页面；请求失败时直接跳转
 */
class RequestToJumpCallback(private val context: Context, private val selectedId: Long?) :
    RequestCallback<ZoneUserInfoResult> {
    override fun onRequestSuccess(result: ZoneUserInfoResult?) {
        // A null result or null data passes null to isMysticOpen, and its answer then decides
        // whether to jump.
        if (!MysticManager.isMysticOpen(result?.data?.myStic)) {
            JumpToUserPageUtil.jumpToStarOrOtherUser(context, selectedId)
        }
    }

    override fun onRequestFailure(result: ZoneUserInfoResult?) {
        JumpToUserPageUtil.jumpToStarOrOtherUser(context, selectedId)
    }
}
