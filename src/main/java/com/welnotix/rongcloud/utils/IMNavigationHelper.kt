/*
 * Decides whether opening a conversation should go to a dedicated page instead of the normal chat
 * screen. checkNavigation parses the cached "im_conversion_id_list" JSON into ImConversionIdConfig
 * and keeps the meme_housemaid_ids entries that match the target and have isNewPage set. If one of
 * those is IDLE_USER, it routes to "/meme/IdleUserActivity" with the given bundle, clears that
 * user's unread status and returns true; otherwise the caller opens the normal page.
 */
package com.welnotix.rongcloud.utils

import android.os.Bundle

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.cloudapi.result.ImConversionIdConfig
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.FlintCache

import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation

/**
 * IM消息跳转工具类
 * 统一处理陪聊员等特殊会话的跳转逻辑
 */
object IMNavigationHelper {

    private const val TAG = "IMNavigationHelper"

    // 陪聊员专员
    const val IDLE_USER = "21940813"

    /**
     * 检查会话是否需要跳转到专属页面并处理跳转
     * @param conversationTargetId 会话目标 ID
     * @param bundle 跳转时携带的参数
     * @return true 表示已处理跳转，false 表示无需跳转继续走普通页面
     */
    @JvmStatic
    fun checkNavigation(conversationTargetId: String, bundle: Bundle): Boolean {
        val conversionConfig =
            JSONUtils.fromJsonString(
                FlintCache.get("im_conversion_id_list", ""),
                ImConversionIdConfig::class.java
            )
        
        // A missing cache, unparseable JSON or a null list all fall through to false. Because
        // entries are first filtered by targetId, the result is true only when
        // conversationTargetId itself equals IDLE_USER and the config lists it with isNewPage.
        conversionConfig?.meme_housemaid_ids?.let { list ->
            val memeHousemaidIdInfos: MutableList<ImConversionIdConfig.ConversionInfo> = ArrayList()
            for (conversionInfo in list) {
                if (conversationTargetId == conversionInfo.targetId && conversionInfo.isNewPage) {
                    memeHousemaidIdInfos.add(conversionInfo)
                }
            }
            for (housemaidIdInfos in memeHousemaidIdInfos) {
                if (IDLE_USER == housemaidIdInfos.targetId) {
                    ARouter.getInstance().build("/meme/IdleUserActivity")
                        .with(bundle).navigation()
                    // Unread clearing is started after navigation and not awaited; its outcome is
                    // only logged.
                    clearUserUnread(IDLE_USER)
                    return true
                }
            }
        }
        return false
    }

    /**
     * 清除指定人的未读状态
     */
    private fun clearUserUnread(targetId: String) {
        RongIM.getInstance().clearMessagesUnreadStatus(
            Conversation.ConversationType.PRIVATE, targetId,
            object : RongIMClient.ResultCallback<Boolean?>() {

                override fun onSuccess(result: Boolean?) {
                    LogUtils.i(TAG, "clearMessagesUnreadStatus success :$result ")
                }

                override fun onError(error: RongIMClient.ErrorCode?) {
                    LogUtils.i(TAG, "clearMessagesUnreadStatus error :$error ")
                }
            })
    }
}
