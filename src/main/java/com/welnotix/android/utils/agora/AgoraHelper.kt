/*
 * Fetches room channel data from the roomEnter endpoint and caches it by room id for the current
 * user. checkUser runs before the cache is used and clears it when the logged-in user changes.
 * login serves cached rooms without a request, while homeLogin always sends a request and refills
 * the cache.
 */
package com.welnotix.android.utils.agora

import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import org.json.JSONArray

object AgoraHelper {

    /**
     * -1 means no user has been seen yet; responses overwrite it with their userId, or with 0 when
     * the response has none.
     */
    internal var user:Long = -1
    internal val channelCache = LruCacheUtil<String, RoomChannel>()

    fun checkUser() {
        val id = UserUtils.userId
        if (id <= 0L) return

        // Example: the cache is filled for user 5, then user 7 logs in; the else branch stores 7
        // and empties the cache.
        when (user) {
            -1L -> { user = id }
            id -> {}
            else -> {
                user = id
                channelCache.clear()
            }
        }
    }

    fun login(roomId:String, call: (userId:Long, channel: RoomChannel)->Unit) {
        checkUser()
        // A cache hit calls back synchronously; on a miss the callback runs only if the response
        // contains roomId, and a failure only shows a toast.
        channelCache.get(roomId)?.also { call(user, it) } ?: kotlin.run {
            val roomIds = JSONArray().also { it.put(roomId) }
            val body = PostJsonHelper().put("room_ids", roomIds).create()
            RetrofitManager.cryoliteV1Service()
                .roomEnter(body)
                .enqueue({
                    this.user = it?.data?.userId ?: 0L
                    it?.data?.roomTokenMap?.forEach {
                        channelCache.put(it.key, it.value)
                    }
                    channelCache.get(roomId)?.also { call(user, it) }
                }, { it?.errorMsg?.also { toast(it) } })
        }
    }

    fun homeLogin(roomIds:Set<Long>, call: (channelMap: RoomTokenMap?)->Unit) {
        checkUser()

        val roomIdsArray = JSONArray().also { arr -> roomIds.forEach { arr.put(it) } }
        val body = PostJsonHelper().put("room_ids", roomIdsArray).create()
        RetrofitManager.cryoliteV1Service()
            .roomEnter(body)
            .enqueue({
                this.user = it?.data?.userId ?: 0L
                it?.data?.roomTokenMap?.forEach { item -> channelCache.put(item.key, item.value) }
                call(it?.data)
            }, { it?.errorMsg?.also { toast(it) } })
    }

    /**
     * Skips checkUser and the cache entirely.
     */
    fun starLogin(call: (channel: RoomChannel?)->Unit) {
        RetrofitManager.cryoliteV1Service()
            .roomStartEnter()
            .enqueue({ call(it?.data)}, { it?.errorMsg?.also { toast(it) } })
    }

    fun clearCache() {
        channelCache.clear()
    }
}
