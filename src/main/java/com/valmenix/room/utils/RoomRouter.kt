/*
 * RoomRouter is a process-wide registry of room controller views, keyed by extensionType. It keeps
 * one table for live rooms, one for preview rooms, and a cache of UI views. getViewAndCache
 * creates a controller on a miss and stores it in the table that RoomData.isPreview selects. The
 * handle* methods pass each lifecycle callback to every BaseRoomView the chosen controller
 * returns. exchangeControllerCache swaps a type's live and preview entries, and destoryAllRoom
 * destroys every registered view and then empties all three maps.
 */
package com.valmenix.room.utils

import android.content.Context
import android.os.Bundle
import com.valmenix.live.base.BaseControllerView
import com.valmenix.live.base.BaseRoomView
import com.valmenix.live.base.MultiRoomDataResult
import com.valmenix.live.base.RoomData
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.valmenix.room.liveroom.view.RoomControllerUi
import com.valmenix.room.liveroom.view.RoomControllerView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.checkParentAndRemove
import java.util.concurrent.ConcurrentHashMap

object RoomRouter {

    /**
     * Live-room controllers, filled by getViewAndCache and addRoomRouter and swapped with
     * roomPreviewMap by exchangeControllerCache.
     */
    private var roomMap  //key-value：extensionType-view
            = ConcurrentHashMap<Int, BaseControllerView>()

    /**
     * Preview-room controllers, used whenever a caller passes isPreview = true or
     * RoomData.isPreview is set.
     */
    private var roomPreviewMap  //key-value：extensionType-view
            = ConcurrentHashMap<Int, BaseControllerView>()

    /**
     * Holds one UI view per extensionType for preview and live alike; removeAllRoomRouter leaves
     * it alone and only destoryAllRoom clears it.
     */
    private val mViewUICache = ConcurrentHashMap<Int, BaseRoomView>()

    /**
     * The room's contribution ranks: the rank pages for [roomInfo]'s room over the current activity.
     */
    fun enterContributeActivity(roomInfo: MultiRoomDataResult) {
        // With no current activity the dialog is not shown.
        val activity = ActivityManager.currentActivity ?: return
        // A null room id is passed to the dialog as 0L.
        LiveRankDialog(activity).apply { roomId = roomInfo.id ?: 0L }.show()
    }

    fun updateRoomView() {


    }

    /**
     * Both entries are read before either write, so the swap uses the old values; with preview A
     * and live B the result is preview B and live A, and a missing side removes the entry on the
     * other side.
     */
    fun exchangeControllerCache(extensionType: Int) {
        val previewView = roomPreviewMap[extensionType]
        val view = roomMap[extensionType]
        if (view != null) {
            roomPreviewMap[extensionType] = view
        } else {
            roomPreviewMap.remove(extensionType)
        }
        if (previewView != null) {
            roomMap[extensionType] = previewView
        } else {
            roomMap.remove(extensionType)
        }
    }

    /**
     * Replaces any controller already stored for this type without tearing it down.
     */
    fun addRoomRouter(extensionType: Int, roomControllerView: BaseControllerView) {
        roomMap[extensionType] = roomControllerView
    }

    fun addPreViewRoomRouter(extensionType: Int, roomControllerView: BaseControllerView) {
        roomPreviewMap[extensionType] = roomControllerView
    }

    /**
     * The two-argument remove deletes the entry only when it is currently mapped to this exact
     * object; the preview table is not touched.
     */
    fun removeRoomRouter(extensionType: Int, roomControllerView: BaseRoomView) {
        roomMap.remove(extensionType, roomControllerView)
    }

    /**
     * mViewUICache is kept, so cached UI views outlive this call.
     */
    fun removeAllRoomRouter() {
        roomMap.clear()
        roomPreviewMap.clear()
    }

    /**
     * isPreview picks the table; if no controller is registered for the type, the call does
     * nothing.
     */
    fun handleRoomPreload(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomPreload(bundle)
        }
    }

    fun handleRoomStart(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomStart(bundle)
        }
    }

    fun handleRoomDataLoad(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomDataLoad(bundle)
        }
    }

    fun handleRoomSwitch(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomSwitch(bundle)
        }
    }

    fun handleRoomStop(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomStop(bundle)
        }
    }

    /**
     * This sends only onRoomDestory, unlike destoryRoomLoad, which first runs the earlier steps a
     * view has not yet had.
     */
    fun handleRoomDestory(extensionType: Int, isPreview: Boolean = false, bundle: Bundle? = null) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        view?.getBaseRoomViews()?.forEach {
            it.onRoomDestory(bundle)
        }
    }

    /**
     * These calls pass no bundle, so each callback gets its default argument.
     */
    fun destoryRoomLoad(extensionType: Int, isPreview: Boolean = false) {
        val view = if (isPreview) roomPreviewMap[extensionType] else roomMap[extensionType]
        if (view?.getBaseRoomViews() != null) {
            for (view1 in view.getBaseRoomViews()) {
                // walk each view through the lifecycle steps it has not reached yet
                when (view1.currentRoomStatus) {
                    // For example, a view at status 4 receives onRoomStop and then onRoomDestory;
                    // a status outside 0 to 5 matches no branch and gets no call.
                    0, 1, 2, 3 -> {
                        view1.onRoomSwitch()
                        view1.onRoomStop()
                        view1.onRoomDestory()
                    }
                    4 -> {
                        view1.onRoomStop()
                        view1.onRoomDestory()
                    }
                    5 -> {
                        view1.onRoomDestory()
                    }
                }
            }
        }
    }

    /**
     * Live controllers are destroyed first, then preview ones; the ConcurrentHashMap iterators do
     * not throw if the maps change during the walk.
     */
    fun destoryAllRoom() {
        val roomIt = roomMap.iterator()
        while (roomIt.hasNext()) {
            val next = roomIt.next()
            destoryRoomLoad(next.key)
        }
        val previewIt = roomPreviewMap.iterator()
        while (previewIt.hasNext()) {
            val next = previewIt.next()
            destoryRoomLoad(next.key, true)
        }
        mViewUICache.clear()
        removeAllRoomRouter()
    }

    /**
     * On a miss the new controller is created and registered, so later calls for the same type and
     * preview flag return the same instance.
     */
    fun getViewAndCache(roomData: RoomData, context: Context): BaseControllerView {
        val extensionType = roomData.extensionType
        var view: BaseControllerView?

        if (roomData.isPreview) {
            view = roomPreviewMap[extensionType]
            if (view == null) {
                view = createRoomView(extensionType, context)
                addPreViewRoomRouter(extensionType, view)
            }
        } else {
            view = roomMap[extensionType]
            if (view == null) {
                view = createRoomView(extensionType, context)
                addRoomRouter(extensionType, view)
            }
        }
        // This runs on cached and newly created views alike before the view is returned.
        view.checkParentAndRemove()
        return view
    }


    /**
     * isPreview is ignored here, so preview and live rooms of one type share a single UI view.
     */
    fun getViewUiCache(roomData: RoomData, context: Context): BaseRoomView {
        val extensionType = roomData.extensionType
        val view = mViewUICache[extensionType]
        return if (view == null) {
            val uiView = createRoomUiView(extensionType, context)
            mViewUICache[extensionType] = uiView
            uiView
        } else {
            view
        }
    }

    /**
     * Every branch builds a RoomControllerUi, so extensionType does not change the result, and
     * each call makes a new instance.
     */
    fun createRoomUiView(extensionType: Int, context: Context): BaseRoomView {
        return when (extensionType) {
            -1000 -> RoomControllerUi(context)
            0 -> RoomControllerUi(context)
            else -> RoomControllerUi(context)
        }
    }

    /**
     * As with createRoomUiView, every type yields a new RoomControllerView.
     */
    fun createRoomView(extensionType: Int, context: Context): BaseControllerView {
        return when (extensionType) {
            -1000 -> RoomControllerView(context)
            0 -> RoomControllerView(context)
            else -> RoomControllerView(context)
        }
    }
}
