/*
 * Installs one RoomCacheHelper on RoomRouter that builds room controller views by extension type
 * and keeps them in RoomRouter.mViewCache. getViewAndCache is the entry point: it looks the room's
 * extension_type up in the cache, and on a miss it either creates and caches a view for that type
 * or, for the remaining types, reuses one shared RoomControllerView. initRoomRouterCacheHelper has
 * to run before rooms are routed.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.content.Context
import android.view.View
import com.valmenix.room.multiroom.view.GuildRoomControllerView
import com.welnotix.android.activity.mobile.room.view.MultiplayerRoomControllerView
import com.welnotix.android.activity.mobile.room.view.PkRoomControllerView
import com.welnotix.android.activity.mobile.room.view.RoomControllerView
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.room.interface_.RoomCacheHelper
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 房间控制器缓存工具类 封装了房间卡片 缓存功能实现
 */
object RoomRouterCacher {
    /**
     * 初始化房间路由缓存助手
     */
    fun initRoomRouterCacheHelper() {
        // The helper is installed only when none is set, so repeated calls keep the first helper
        // and its cache.
        if (RoomRouter.roomCacheHelper == null) {
            RoomRouter.roomCacheHelper = (object : RoomCacheHelper {
                override fun createRoomView(extensionType: Int, context: Context): View {
                    // Multiple and star room types both get a MultiplayerRoomControllerView, and
                    // any type outside the four listed falls back to a plain RoomControllerView.
                    return when (extensionType) {
                        LiveCommonData.MULTIPLE_ROOM_TYPE -> MultiplayerRoomControllerView(context)
                        LiveCommonData.STAR_ROOM_TYPE -> MultiplayerRoomControllerView(context)
                        LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> PkRoomControllerView(context)
                        LiveCommonData.FUNNY_ROOM_TYPE -> GuildRoomControllerView(context)
                        else -> RoomControllerView(
                            context
                        )
                    }
                }

                override fun getViewAndCache(roomData: RoomListResult.Data, context: Context): View {
                    // 普通房间类型共用一个 RoomControllerView，其他类型按扩展类型各自缓存
                    val extType = roomData.extension_type
                    var okV = RoomRouter.mViewCache[extType]
                    if (okV == null) {
                        // Each of the four special types gets its own view, cached under its own
                        // type.
                        if (!isRoomControllerView(extType)) {
                            okV = createRoomView(extType, context)
                            RoomRouter.mViewCache[extType] = okV
                        } else {
                            // For the other types, a RoomControllerView cached under a different
                            // type is returned but not stored under the new key. For example, if
                            // type A is cached first and type B is requested next, B misses the
                            // map, the scan returns A's view, and every later B lookup scans
                            // again.
                            val roomControllerView = findRoomControlInMap(extType)
                            if (roomControllerView != null) {
                                okV = roomControllerView
                            } else {
                                okV = RoomControllerView(context)
                                RoomRouter.mViewCache[extType] = okV
                            }
                        }
                    }
                    return okV!!
                }

                /**
                 * 查找缓存中的房间控制器视图
                 */
                private fun findRoomControlInMap(extensionType: Int): RoomControllerView? {
                    // Returns the first RoomControllerView in map iteration order, whatever key it
                    // was stored under.
                    for ((key, value) in RoomRouter.mViewCache) {
                        val view = value
                        if (view is RoomControllerView) {
                            LogUtils.i("r_router","RoomControllerView 缓存命中，旧 ext_type:" + key + " 新 ext_type:" + extensionType)
                            return view
                        }
                    }
                    return null
                }

                /**
                 * 是否房间控制器视图
                 */
                private fun isRoomControllerView(extensionType: Int): Boolean {
                    // True for every type except the four that have dedicated views.
                    return !(extensionType == LiveCommonData.MULTIPLE_ROOM_TYPE
                            || extensionType == LiveCommonData.STAR_ROOM_TYPE
                            || extensionType == LiveCommonData.MULTIPLE_PK_ROOM_TYPE
                            || extensionType == LiveCommonData.FUNNY_ROOM_TYPE)
                }
            })
        }
    }
}
