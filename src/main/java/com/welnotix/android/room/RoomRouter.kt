/*
 * Keeps, per room extension type, the list of ControllerProxy instances and fans room lifecycle
 * events out to them in registration order. It also holds a shared view cache and delegates view
 * creation to roomCacheHelper, which must be set before either view method is called.
 */
package com.welnotix.android.room

import android.content.Context
import android.view.View
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.room.interface_.RoomCacheHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object RoomRouter {
    private var roomProxyMap = ConcurrentHashMap<Int, CopyOnWriteArrayList<ControllerProxy>>()

    var roomCacheHelper: RoomCacheHelper? = null

    val mViewCache = ConcurrentHashMap<Int, View>()

    fun addRoomRouter(extensionType: Int, proxy: ControllerProxy) {
        var proxyList = roomProxyMap[extensionType]
        if (proxyList == null) {
            proxyList = CopyOnWriteArrayList<ControllerProxy>()
            roomProxyMap[extensionType] = proxyList
        }
        // The same proxy is added at most once per extension type, and a type seen for the first
        // time gets a new list.
        if (!proxyList.contains(proxy)) {
            proxyList.add(proxy)
        }
    }

    fun removeRoomRouter(extensionType: Int, proxy: ControllerProxy) {
        roomProxyMap[extensionType]?.remove(proxy)
    }

    fun removeAllRoomRouter() {
        for (proxyList in roomProxyMap.entries) {
            proxyList.value.clear()
        }
        roomProxyMap.clear()
    }

    fun startRoomAndLoadData(extensionType: Int) {
        val proxyList = roomProxyMap[extensionType]
        // Every proxy starts before any proxy loads data.
        proxyList?.forEach { it.roomStartLoad() }
        proxyList?.forEach { it.roomDataLoad() }
    }

    fun startRoomRefreshLoad(extensionType: Int){
        roomProxyMap[extensionType]?.forEach { it.roomDataLoad(true) }
    }

    fun stopRoomLoad(extensionType: Int) {
        roomProxyMap[extensionType]?.forEach { it.roomStopLoad() }
    }

    fun pauseRoom(extensionType: Int){
        roomProxyMap[extensionType]?.forEach { it.roomStop() }
    }
    
    fun destoryRoomLoad(extensionType: Int) {
        // Each proxy is stopped and then destroyed before the next one is handled.
        roomProxyMap[extensionType]?.forEach {
            it.roomStopLoad()
            it.roomDestoryLoad()
        }
    }

    fun destoryAllRoom() {
        for (proxyList in roomProxyMap.entries) {
            destoryRoomLoad(proxyList.key)
        }
        // Once every type is destroyed, cached views are dropped and all proxy lists emptied, so
        // proxies must be registered again.
        mViewCache.clear()
        removeAllRoomRouter()
    }

    fun getViewAndCache(roomData: RoomListResult.Data, context: Context) : View{
        // With roomCacheHelper null, the !! throws NullPointerException.
        return roomCacheHelper?.getViewAndCache(roomData, context)!!
    }

    fun createRoomView(extensionType: Int, context: Context) : View {
        return roomCacheHelper?.createRoomView(extensionType, context)!!
    }
}
