/*
 * Keeps a short recent-chat list and a map of user archives in Cache, filling archives from
 * incoming messages, from server lookups or as local placeholders. addChatInfo first moves any
 * list stored under the old key into the new one, then inserts and trims. handleReceivedMessage
 * and getRemotoUserInfo both end in saveUserArchive, which getOrCreateUserArchive reads. Each
 * change fetches the whole list or map from Cache, edits it and stores it back.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.RecommendPhrasesResult
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

import java.util.LinkedHashMap

import kotlin.jvm.JvmStatic

object ChatInfoManager {
    val logTag = "ChatInfoManager"

    private var contactInfos: Map<String, Int> = LinkedHashMap<String, Int>()

    /**
     * Upper bound on the stored chat list; addChatInfo trims to it after every insert.
     */
    private val maxChatCount = 8

    interface UserInfoCallback {
        fun onUserInfoResult(result: UserArchiveResult?)
    }

    /**
     * Puts a user at the head of the recent chat list unless it is the current user or already
     * listed; an existing entry keeps its place and old data.
     */
    fun addChatInfo(data: UserArchiveResult, roomId: String = LiveCommonData.getRoomId().toString()) {
        // Runs before the list is read so entries moved from the old key count against the limit
        // below.
        migrateOldChatList()
        // 过滤本人
        if (UserUtils.getUserId() == data.data.id) {
            return
        }

        val chatListNew  = Cache.getChatListNew()
        val sameUserResult = findSameUser(data, chatListNew)
        // Inserts only when no entry has the same id, so this call never adds a second entry for a
        // listed id.
        sameUserResult ?: chatListNew.add(0, data)
        // Migration may add several entries, so the last (oldest) entries are dropped until the
        // list is back at 8.
        while (chatListNew.size>maxChatCount) {
            chatListNew.removeAt(chatListNew.size - 1)
        }

        LogUtils.i(logTag, "add chatinfo = $data size = ${chatListNew.size}")

        Cache.setChatListNew(chatListNew)
    }

    fun setContactInfos(ids: Map<String, Int>) {
        LogUtils.i(logTag, "查询到联系人信息 = $ids")
        contactInfos = ids
    }

    /**
     * Records the other party of a message: the sender when someone else sent it, otherwise the
     * recipient; a message from and to the current user is ignored. The level comes from the
     * message, not from either party.
     */
    fun handleReceivedMessage(msg: Message.ReceiveModel) {
        if (msg.from.id != UserUtils.getUserId()) {
            val model = UserArchiveResult()
            val data = UserArchiveResult.Data()
            model.data = data
            data.nickName = msg.from.nickName
            data.id = msg.from.id
            data.family = msg.from.family
            // The level becomes a coin total via createFinanceForLevel; level 0 leaves the finance
            // empty.
            data.setmFinance(createFinanceForLevel(msg.level.toInt()))
            data.setmCuteNum(msg.from.cuteNum)
            data.vipType = msg.from.vipType
            data.picUrl = msg.from.pic
            data.type = msg.from.type
            data.setmMVip(msg.from.mVip)

            saveUserArchive(model)

        } else if (msg.to.id != UserUtils.getUserId()) {
            val model = UserArchiveResult()
            val data = UserArchiveResult.Data()
            model.data = data
            data.nickName = msg.to.nickName
            data.id = msg.to.id
            data.family = msg.to.family
            data.setmFinance(createFinanceForLevel(msg.level.toInt()))
            data.setmCuteNum(msg.to.cuteNum)
            data.vipType = msg.to.vipType
            data.picUrl = msg.to.pic
            data.type = msg.to.type
            data.setmMVip(msg.to.mVip)

            saveUserArchive(model)
        }
    }

    /**
     * Keyed by the id's string form, so a later archive for the same id overwrites the earlier
     * one.
     */
    fun saveUserArchive(data: UserArchiveResult) {
        val userArchiveList = Cache.getUserList()
        userArchiveList.put(data.data.id.toString(), data)
        Cache.setUserList(userArchiveList)
    }

    /**
     * Returns the first entry with an equal id, or null for a null or empty list.
     */
    private fun findSameUser(userArchiveResult: UserArchiveResult, userInfoList: ArrayList<UserArchiveResult>?): UserArchiveResult? {
        if (CheckUtils.isCollectionEmpty(userInfoList)) {
            return null
        }

        for (item in userInfoList!!) {
            if (item.data.id.equals(userArchiveResult.data.id)) {
                return item
            }
        }

        return null
    }

    /**
     * Clamps the level to the last table index; with 30 entries, level 45 reads index 29. Level 0
     * returns a Finance with no total set.
     */
    private fun createFinanceForLevel(level: Int): Finance {
        var finance = Finance()
        if (level != 0) {
            finance = Finance()
            val consumes = LevelUtils.userUpgradeCoins
            finance.setmCoinSpendTotal(consumes[Math.min(level, consumes.size - 1)])
            LogUtils.i(logTag, "total = $finance")
        }
        return finance
    }

    /**
     * Caches a successful result before passing it on; a failure passes null to the callback, and
     * a null success response neither caches nor calls back. userId must parse as a Long, since
     * toLong throws otherwise.
     */
    fun getRemotoUserInfo(userId: String, userInfoCallback: UserInfoCallback? = null) {
        val request = UserSystemAPI.getUserArchive(userId.toLong())

        request.execute(object : RequestCallback<UserArchiveResult> {
            override fun onRequestFailure(userArchiveResult: UserArchiveResult?) {
                userInfoCallback?.onUserInfoResult(null)
            }

            override fun onRequestSuccess(response: UserArchiveResult?) {
                response?.let { item ->
                    ChatInfoManager.saveUserArchive(item)
                    LogUtils.i(logTag, "获取用户信息成功 $userId")
                    userInfoCallback?.onUserInfoResult(response)
                }
            }
        })
    }


    @JvmStatic
    fun getOrCreateUserArchive(userId: String, userName: String = userId): UserArchiveResult {
        val cache = Cache.getUserList()
        val userArchive = cache.get(userId)

        return if (userArchive != null) {
            userArchive
        } else {
            userId.toLongOrNull()?.let { getRemotoUserInfo(userId) }
            val model = UserArchiveResult()
            val data = UserArchiveResult.Data()
            model.data = data
            data.nickName = userName
            try {
                data.id = userId.toLong()
            } catch (ex: Exception) {
                // A non-numeric id such as "abc" gets id 0 and nickName userName, which defaults
                // to the id text.
                data.id = 0
            }
            model
        }
    }

    /**
     * Appends a list still stored under the old object key to the new chat list, then deletes that
     * key so the move happens once.
     */
    private fun migrateOldChatList() {
        val key = ObjectCacheID.CHAT_LIST_NEW
        val any: Any? = Cache.getObject(key.name)
        if (any != null) {
            val chatListNew = Cache.getChatListNew()
            (any as List<UserArchiveResult>).let {
                chatListNew.addAll(it)
                Cache.setChatListNew(chatListNew)
                Cache.removeCache(key.name)
            }
        }
    }

    /**
     * Removes the first entry whose id text equals userId and writes the list back even when
     * nothing matched.
     */
    fun removeChatInfo(userId: String, roomId: String = LiveCommonData.getRoomId().toString()) {
        var chatList: ArrayList<UserArchiveResult>?  = Cache.getChatListNew()
        var chatInfo: UserArchiveResult? = null
        chatList?.let {
            for (item in it) {
                if (item.data.id.toString() == userId) {
                    chatInfo = item
                    break
                }
            }
            if (chatInfo!=null) {
                it.remove(chatInfo)
            }
        }

        Cache.setChatListNew(chatList)
    }

    /**
     * Failures and empty replies leave previously cached phrases in place.
     */
    fun requestRecommendPhrases() {
        val request = PublicAPI.requestRecommendPhrases()
        request.execute(object : RequestCallback<RecommendPhrasesResult>{
            override fun onRequestSuccess(responseResult: RecommendPhrasesResult?) {
                responseResult?.let {
                    if (!CheckUtils.isCollectionEmpty(responseResult.items)) {
                        Cache.putCache(ObjectCacheID.RECOMMEND_PHRASES.name, responseResult.items)
                    }
                }
            }

            override fun onRequestFailure(responseResult: RecommendPhrasesResult?) {
            }
        })
    }

}
