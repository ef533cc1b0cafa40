package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.dialog.LiveUserInfoDialogFragment
import com.welnotix.android.widget.dialog.MysticProfileFragmentDialog
import com.welnotix.android.widget.dialog.OtherUserProfileInfoDialogFragment
import com.welnotix.android.widget.dialog.UserProfileInfoDialogFragment

import kotlin.jvm.JvmStatic

/***
 * 跳转用户主页工具类
 */
object JumpToUserPageUtil {
    /***
     * 跳转用户主页
     */
    @JvmStatic
    fun jumpToPage(context: Context, selectedId: Long?, chatUserInfo: ChatUserInfo? = null) {

        // The run block yields Unit, so the fallback below runs only when chatUserInfo is null.
        chatUserInfo?.run {
            // When mystic mode is open, a profile opens only for the current user; any other id
            // opens nothing.
            if (MysticManager.isMysticOpen(mySticBean)) {
                if (UserUtils.userId == selectedId.nonNull()) {
                    MysticProfileFragmentDialog.jumpToUserProfilePage(context, this)
                }
            } else {
                // This recursion passes null chat info, so it reaches the fallback branch and does
                // not loop.
                jumpToPage(context, selectedId)
            }
        } ?: run {
            if (UserUtils.userId == selectedId.nonNull()) {
                if (MysticManager.selfMySticOpen()) {
                    val self = MysticManager.buildSelfMysticChatInfo()
                    MysticProfileFragmentDialog.jumpToUserProfilePage(context, self)
                } else {
                    UserProfileInfoDialogFragment().jumpToUserProfilePage(context)
                }
            } else {
                requestToJump(context, selectedId)
            }
        }
    }

    fun requestToJump(
        context: Context,
        selectedId: Long?
    ) {
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
            .zoneUserInfo(selectedId.nonNull())
            .enqueue(object : RequestCallback<ZoneUserInfoResult> {
                override fun onRequestSuccess(result: ZoneUserInfoResult?) {
                    val myStic = result?.getData()?.myStic
                    // A target with mystic mode open gets no page at all.
                    if (MysticManager.isMysticOpen(myStic)) {
                        return
                    }
                    jumpToStarOrOtherUser(context, selectedId)
                }

                // When the lookup fails, the profile still opens without the mystic check.
                override fun onRequestFailure(result: ZoneUserInfoResult?) {
                    jumpToStarOrOtherUser(context, selectedId)
                }
            })
    }

    @JvmStatic
    fun jumpToStarOrOtherUser(context: Context, selectedId: Long?) {
        // If the target is the current room's star, the live user page opens instead.
        if (LiveCommonData.getStarId() == selectedId.nonNull()) {
            LiveUserInfoDialogFragment().jumpToLiveUserPage(context, selectedId.nonNull())
            return
        }

        OtherUserProfileInfoDialogFragment().jumpToOtherUserProfilePage(context, selectedId.nonNull())
    }

    /**
     * Java callers cannot use the default parameter, so this overload exposes the two-argument
     * form.
     */
    @JvmStatic
    fun jumpToPage(context: Context, selectedId: Long?) {
        jumpToPage(context, selectedId, null)
    }
}
