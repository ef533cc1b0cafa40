/*
 * Keeps two stores of chat-partner data: a profile map in DevicesCache.userListCache, keyed by
 * user id as text, and a recent private-chat list in Cache. Incoming messages and remote fetches
 * fill the profile map. getUserInfo returns a cached profile, or starts a fetch and returns a
 * placeholder. addChatInfo first moves entries left under the old key, then keeps the list newest
 * first and no longer than MAX_COUNT. conversationList is replaced whole by each addConversation
 * call.
 */
package com.welnotix.android.support.im

import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import kotlin.jvm.JvmStatic

object ChatInfoManager {
    val TAG = "ChatInfoManager"

    // 留存的联系人最大数量
    val MAX_COUNT = 8

    /** Entries kept under the list's old key (not per user) join the list once, and the old key goes. */
    private fun oldDataMove() {
        val key = ObjectCacheID.CHAT_LIST_NEW.name
        // The move happens only while a List is stored under this key. Elements that are not
        // UserArchiveResult are dropped by the filter below.
        val old = Cache.getObject(key) as? List<*> ?: return
        val chatList = Cache.getChatListNew()
        // Moved entries go after the current ones, with no check for ids already in the list.
        chatList.addAll(old.filterIsInstance<UserArchiveResult>())
        Cache.setChatListNew(chatList)
        // Once the key is gone, the cast above fails on later calls, so the move runs only once.
        Cache.removeCache(key)
    }

    fun getNewMessageId(userId : String) : Int{
        return -1
    }
    var conversationList: Map<String,Int> = mutableMapOf()

    fun addUserInfo(data: UserArchiveResult){
        val obj = DevicesCache.userListCache
        // Keyed by the id's string form, so a later profile for the same id replaces the earlier
        // one. getUserInfo and buildUser look entries up by that same string.
        obj.data.put(data.data.id.toString(),data)
    }

    fun addUserInfo(msg: Message.ReceiveModel){
        // Stores whichever party is not the current user: the sender first, otherwise the
        // receiver. When both are the current user, nothing is stored.
        if(msg.from.id != UserUtils.userId){
            val data = UserArchiveResult().apply {
                this.data =
                    UserArchiveResult.Data().apply {
                        val it = msg.from
                        this.nickName = it.nickName
                        id = it.id
                        family = it.family
                        // Finance comes from the message's level, not from the user object, in
                        // both branches.
                        setmFinance(getFinance(msg.level.toInt()))
                        setmCuteNum(it.cuteNum)
                        vipType = it.vipType
                        picUrl = it.pic
                        type = it.type
                        setmMVip(it.mVip)
                    }
            }
            addUserInfo(data)
        }else if(msg.to.id != UserUtils.userId){
            val data = UserArchiveResult().apply {
                this.data =
                    UserArchiveResult.Data().apply {
                        val it = msg.to
                        this.nickName = it.nickName
                        id = it.id
                        family = it.family
                        setmFinance(getFinance(msg.level.toInt()))
                        setmCuteNum(it.cuteNum)
                        vipType = it.vipType
                        picUrl = it.pic
                        type = it.type
                        setmMVip(it.mVip)
                    }
            }
            addUserInfo(data)
        }
    }

    private fun getFinance(level:Int):Finance{
        if (level!=0){
            // Levels past the table's last index use the last entry; for example, with a 10-entry
            // table, level 25 reads index 9. Level 0 gets an empty Finance.
            val total = LevelUtils.USER_LEVEL_COINS[minOf(level, LevelUtils.USER_LEVEL_COINS.size - 1)]
            val finance = Finance().apply {
                coinSpendTotal = total
            }
            LogUtils.d(TAG, "total = $finance")
            return finance
        }
        return Finance()
    }

    @JvmStatic
    fun getUserInfo(userId: String, userName: String = userId): UserArchiveResult {
        // 缓存中没有时先去远程拉取，同时返回一个临时的用户信息
        return DevicesCache.userListCache.data.get(userId) ?: run {
            // A fetch starts only when the id parses as a Long. Its result reaches the map later
            // through addUserInfo, so this call still returns the placeholder. The return inside
            // run exits getUserInfo directly.
            userId.toLongOrNull()?.let { getRemotoUserInfo(userId) }
            return buildUser(userId, userName)
        }
    }

    /**
     * The cached user, or, without fetching, a temporary one named userName (its id by default):
     * a caller that sees the id as the nick name fetches the real one itself.
     */
    fun buildUser(userId: String, userName: String = userId): UserArchiveResult {
        return DevicesCache.userListCache.data.get(userId) ?: UserArchiveResult().apply { this.data = UserArchiveResult.Data().also {
            it.nickName = userName
            try {
                // A non-numeric id gives the placeholder id 0.
                it.id = userId.toLong()
            }catch (e:Exception){
                it.id = 0.toLong()
            }
        }}
    }

    /**
     * Keeps the private chat with this user in the user's recent-chat list (Cache), newest first:
     * a user already listed keeps its place, and past MAX_COUNT the oldest goes. A chat with
     * oneself is not kept.
     */
    fun addChatInfo(data: UserArchiveResult,roomId:String = LiveCommonData.getRoomId().toString()){
        // The move runs before reading, so moved entries count toward MAX_COUNT.
        oldDataMove()
        val userId = UserUtils.userId
        val cmpId = data.data.id
        if (cmpId == userId) return
        val chatList = Cache.getChatListNew()
        // A user already listed stays where it is and is not moved to the front.
        if (checkChatInfo(data, chatList) == null) {
            chatList.add(0, data)
        }
        // Trims from the tail, where the oldest entries are. With MAX_COUNT 8, a ninth entry at
        // index 8 is removed.
        while (chatList.size > MAX_COUNT) {
            chatList.removeAt(chatList.size - 1)
        }
        LogUtils.d(TAG, "add chatinfo = $cmpId size = ${chatList.size}")
        Cache.setChatListNew(chatList)
    }

    /** Drops the user of this id from the recent-chat list (the chat's tab was closed). */
    fun removeChatInfo(chatUserId: String, roomId: String = LiveCommonData.getRoomId().toString()) {
        val chatList = Cache.getChatListNew()
        // Ids are compared as strings, and only the first match is removed. The list is saved even
        // when nothing matched.
        chatList.firstOrNull { it.data.id.toString() == chatUserId }?.let { chatList.remove(it) }
        Cache.setChatListNew(chatList)
    }

    /**
     * Matches by id and returns the entry already in the list, or null when there is none.
     */
    private fun checkChatInfo(user: UserArchiveResult, chatList: ArrayList<UserArchiveResult>): UserArchiveResult?{
        if(CheckUtils.checkNull(chatList)) return null
        for (chatInfo in chatList){
            if(chatInfo.data.id == user.data.id){ return chatInfo }
        }
        return null
    }

    interface UserInfoCallback{
        fun onResult(user: UserArchiveResult?)
    }

    fun getRemotoUserInfo(userId: String, callback: UserInfoCallback? = null){
        // toLong throws for a non-numeric id before any request is made.
        UserSystemAPI.userArchiveInfo(userId.toLong()).execute(object : RequestCallback<UserArchiveResult> {
            override fun onRequestSuccess(userArchiveResult: UserArchiveResult?) {
                // A successful call with a null result updates nothing and does not invoke the
                // callback. A failure passes null to the callback.
                if(userArchiveResult != null){
                    addUserInfo(userArchiveResult)
                    LogUtils.d(TAG, "获取用户信息成功 ${userId}")
                    callback?.onResult(userArchiveResult)
                }
            }

            override fun onRequestFailure(errorResult: UserArchiveResult?) {
                callback?.onResult(null)
            }
        })
    }

    fun addConversation(ids:Map<String,Int>){
        LogUtils.d(TAG, "查询到联系人信息 = ${ids}")
        // The whole map is replaced, not merged.
        conversationList = ids
    }

}
