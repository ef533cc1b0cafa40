/*
 * Builds the list of users a room share can go to by merging the current room's audience list from
 * the API with recent private-chat partners from the IM client. getLastPrivateChatUserId fetches
 * the private-chat ids and serves both prepareData, which requests those users' info ahead of
 * time, and getUserInfo, which turns each user's stored profile JSON into Audience.User objects.
 * getShareUsers runs on the shared IO scope, combines both sources, drops the current user and
 * repeated ids, and hands the result to its caller on the main thread.
 */
package com.valmenix.room.utils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.await
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import io.rong.imkit.userInfoCache.RongUserInfoManager
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object ShareUserHelper {
    var TAG = "ShareUserHelper"
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 提前准备好私聊用户信息
     */
    fun prepareData() {
        getLastPrivateChatUserId { ids ->
            ids.forEach {
                RongUserInfoManager.getInstance().getUserInfo(it.toString())
            }
        }
    }

    /**
     * 获取最近10条私聊用户的ID
     */
    private fun getLastPrivateChatUserId(getUserIds: (List<Long>) -> Unit) {
        val ids = mutableListOf<Long>()
        // When the IM service is not connected, the callback still runs, with an empty list, so
        // getUserInfo resumes instead of waiting forever.
        if (RouterServiceManager.imService?.isConnected() != true) {
            getUserIds(ids)
            "im未链接".debugToast()
            return
        }
        // Asks for private conversations only, starting at index 0 with a count of 10.
        RongIMClient.getInstance().getConversationListByPage(
            object : RongIMClient.ResultCallback<List<Conversation>>() {
                override fun onSuccess(conversatons: List<Conversation>?) {
                    conversatons?.forEach {
                        val targetId = it.getTargetId()
                        if (targetId != null) {
                            // Skips ids that ImHelper.filterByNormalUser flags and the logged-in
                            // user's own id.
                            if (!ImHelper.filterByNormalUser(targetId) && targetId != UserUtils.userId.toString()) {
                                ids.add(targetId.toLong())
                            }
                        }
                        if(ids.size == 0){
                            "暂无私聊用户".debugToast()
                        }
                    }
                    getUserIds(ids)
                }

                override fun onError(e: RongIMClient.ErrorCode?) {
                    // On failure the callback gets the empty list, so the suspended caller is
                    // still resumed.
                    getUserIds(ids)
                }
            },
            0,
            10,

            Conversation.ConversationType.PRIVATE
        )
    }

    /**
     * 获取最近10条私聊用户的User信息
     */
    suspend fun getUserInfo(): List<Audience.User> = suspendCancellableCoroutine {
        // Bridges the callback to a suspend result: the continuation is resumed once, when the id
        // lookup reports back.
        getLastPrivateChatUserId { ids ->
            val userList = mutableListOf<Audience.User>()
            ids.forEach {
                val ui = RongUserInfoManager.getInstance().getUserInfo(it.toString())
                // A missing or blank extra leaves this id out of the result entirely.
                val userinfo = ui?.extra ?: ""
                LogUtils.d(TAG, "添加数据-----------:$it , userinfo:$userinfo")
                if (!userinfo.isNullOrBlank()) {
                    val infoData = JSONUtils.fromJsonString(
                        userinfo,
                        ZoneUserInfoResult::class.java
                    )
                    val user = Audience.User()
                    user.setmNickName(infoData?.data?.nick_name ?: "")
                    user.picUrl = infoData?.data?.pic ?: ""
                    // Without pay-level data, a default PayLevelData(0, "", "", 0) is used.
                    user.payLevel = infoData?.data?.payLevel ?: PayLevelData(0, "", "", 0)
                    user.finance = infoData?.data?.finance
                    user.id = it
                    LogUtils.d(TAG, "添加数据- 私聊用户id:${user.id},name:${user.getmNickName()}")
                    //过滤"会员服务","新人助手","官方通知"
                    if(user.name != "会员服务" && user.name != "新人助手" && user.name != "官方通知"){
                        // Users whose name matches one of three system-account names are not
                        // added.
                        userList.add(user)
                    }
                }
            }
            if(userList.size == 0){
                "暂无私聊用户信息".debugToast()
            }
            it.resume(userList)
        }
    }

    /**
     * 获取直播间在榜用户
     */
    private suspend fun getOnlineUsers(): MutableList<Audience.User> {
        val host = APIConfig.getAPIHost()
        // Requests page 1 with a size of 1000 for the current room id.
        val call = RetrofitManager.getApiService(host, ApiHostService::class.java)
            .multipleAudicelistShare(LiveCommonData.getRoomId(), 1, 1000)

        val result = call?.await()
        // A null call, result or user list all yield an empty mutable list, which later receives
        // the private-chat users.
        return result?.data?.users ?: mutableListOf()
    }

    /**
     * 一个是在线用户，一个是近10个私聊用户
     * 在线用户下面获取，私聊用户直接从缓存中取
     */
    fun getShareUsers(getUser: (List<Audience.User>) -> Unit) {
        scope.launch {
            try {
                // Audience users come first and private-chat users are appended after them, so the
                // first-seen rule below keeps the audience entry when an id appears in both; for
                // example, id 42 from the audience list wins over id 42 from private chat.
                val online = getOnlineUsers()
                val privateChat = getUserInfo()
                online.addAll(privateChat)
                val respList = mutableListOf<Audience.User>()
                val idList = mutableListOf<Long>()
                online.forEach {
                    // Compares ids as strings so the current user is dropped whatever numeric type
                    // userId has; idList keeps only the first user for each id.
                    if(it.id.toString() != UserUtils.userId.toString() && !idList.contains(it.id)){
                        respList.add(it)
                        idList.add(it.id)
                    }
                }
                withContext(Dispatchers.Main) {
                    getUser(respList)
                }
            } catch (e: Exception) {
                // Any failure, from the network or JSON parsing, is only logged, and getUser is
                // never called.
                LogUtils.e(TAG, "获取分享用户失败：${e.message}")
            }
        }
    }
}
