/*
 * Keeps a process-wide registry of room controllers grouped by integer type, plus one cached
 * controller view per room extension type. Callers register proxies with addProxy and then drive
 * every proxy of a type through the lifecycle methods below. Each of those methods calls its
 * proxies in registration order. destroyAll tears everything down and empties both maps.
 */
package com.welnotix.android.activity.mobile.room.controller

import android.content.Context
import android.view.View
import com.welnotix.android.activity.mobile.room.view.BigrRoomControllerView
import com.welnotix.android.activity.mobile.room.view.MultiplayerRoomControllerView
import com.welnotix.android.activity.mobile.room.view.PkRoomControllerView
import com.welnotix.android.activity.mobile.room.view.RoomControllerView
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.modules.live.LiveCommonData
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RoomRouter {

    /**
     * Each type maps to its own list of proxies; the copy-on-write lists let a proxy be iterated
     * over while another thread adds to the list.
     */
    private var proxiesByType : ConcurrentHashMap<Int,CopyOnWriteArrayList<ControllerProxy>> = ConcurrentHashMap()
    /**
     * One view per extension type; the context is only used the first time a type is requested.
     */
    private val viewCache: ConcurrentHashMap<Int, View> = ConcurrentHashMap()

    fun addProxy(type: Int, proxy: ControllerProxy) {
        var proxies = proxiesByType[type]
        if (proxies == null) {
            proxies = CopyOnWriteArrayList()
            proxiesByType[type] = proxies
        }
        // Duplicates are ignored by equality, so registering the same proxy twice still gives it
        // one call per lifecycle event.
        if(!proxies.contains(proxy))
            proxies.add(proxy)
    }

    fun clearRegistry() {
        for (entry in proxiesByType.entries) {
            entry.value.clear()
        }
        proxiesByType.clear()
    }

    fun getRoomView(roomData : RoomListResult.Data,context : Context) : View{
        val roomExtensionType = roomData.extension_type
        var view = viewCache[roomExtensionType]
        if (view == null) {
            view = createRoomView(roomExtensionType, context)
            viewCache[roomExtensionType] = view
        }
        return view
    }

    /**
     * Every proxy of the type gets roomStartLoad before any proxy gets roomDataLoad, which uses
     * its non-refresh default.
     */
    fun startProxies(type: Int) {
        val proxies = proxiesByType[type]
        proxies?.forEach {
            it.roomStartLoad()
        }
        proxies?.forEach {
            it.roomDataLoad()
        }
    }

    fun stopProxies(type: Int) {
        proxiesByType[type]?.forEach {
            it.roomStop()
        }
    }

    fun refreshProxies(type : Int){
        proxiesByType[type]?.forEach{
            it.roomDataLoad(true)
        }
    }

    fun stopLoadingProxies(type: Int) {
        proxiesByType[type]?.forEach {
            it.roomStopLoad()
        }
    }

    /**
     * Proxies stay registered after this, so a later startProxies for the same type reaches them
     * again.
     */
    fun destroyProxies(type: Int) {
        proxiesByType[type]?.forEach {
            it.roomStopLoad()
            it.roomDestoryLoad()
        }
    }

    /**
     * `when` takes the first matching branch, so a type that matches no constant gets the plain
     * RoomControllerView.
     */
    fun createRoomView(type: Int, context: Context) : View = when(type){
        LiveCommonData.MULTIPLE_ROOM_TYPE -> MultiplayerRoomControllerView(context)
        LiveCommonData.STAR_ROOM_TYPE -> MultiplayerRoomControllerView(context)
        LiveCommonData.roomModeAudience -> BigrRoomControllerView(context)
        LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> PkRoomControllerView(context)
        else -> RoomControllerView(context)
    }

    fun destroyAll() {
        for (entry in proxiesByType.entries) {
            destroyProxies(entry.key)
        }
        viewCache.clear()
        clearRegistry()
    }
}
