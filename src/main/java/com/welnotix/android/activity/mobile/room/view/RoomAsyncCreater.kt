/*
 * Inflates view_room_control on a background thread with AsyncLayoutInflater and keeps the result
 * in roomView. Only rooms whose extension type is NORMAL_TYPE get this. If intruptCreate is set
 * before inflation finishes, the callback drops the view and unRegiestView removes it and its
 * ControllerProxy children from RoomRouter and DataChangeNotification.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import java.lang.ref.WeakReference

/**
 * 异步 new view
 */
object RoomAsyncCreater {
    var TAG: String = "RoomAsyncCreater"
    /**
     * Held weakly, so the view may already be collected when read; callers must check get() for
     * null.
     */
    var roomView: WeakReference<View>? = null
    var asyncInflator: AsyncLayoutInflater? = null

    /**
     * Volatile so that a write from another thread is seen when the inflate callback checks it.
     */
    @Volatile
    var intruptCreate = false

    fun initCreater(context: Context?) {
        if (context == null) return
        if (LiveCommonData.getExtensionType() != LiveCommonData.NORMAL_TYPE) {
            //非普通类型，不做异步
            LogUtils.d("RoomAsyncCreater", "extensionType:" +LiveCommonData.getExtensionType()+" return" )
            return
        }
        asyncInflator = AsyncLayoutInflater(context)
        LogUtils.d("RoomAsyncCreater", "start initCreater")
        asyncInflator?.inflate(R.layout.view_room_control, null) { view, _, _ ->
            if (!intruptCreate) {
                roomView = WeakReference(view)
                LogUtils.d("RoomAsyncCreater", "initCreater success")
            } else {
                // 创建已被打断，注销刚创建的 view
                LogUtils.d("RoomAsyncCreater", "initCreater cancel , intrupted")
                (view as? ViewGroup)?.let { unRegiestView(it) }
            }
            // Cleared in the callback so the inflater is released once its single inflation is
            // done; each initCreater call makes a fresh one.
            asyncInflator = null
        }
    }

    /**
     * 注销 view 及其 ControllerProxy 子 view 的路由和数据观察者
     */
    fun unRegiestView(parent: View) {
        // Routers are removed under NORMAL_TYPE, the only type initCreater inflates for.
        if (parent is ControllerProxy) {
            RoomRouter.removeRoomRouter(LiveCommonData.NORMAL_TYPE, parent)
            LogUtils.d(TAG, "unRegiestView :" + parent.javaClass.name)
        }
        if (parent is OnDataChangeObserver) {
            DataChangeNotification.getInstance().removeObserver(parent)
        }
        if (parent !is ViewGroup) {
            return
        }
        // Only direct children that are themselves ControllerProxy are walked into; a child that
        // only observes data is not unregistered here.
        for (i in 0..parent.childCount) {
            parent.getChildAt(i)?.let {
                if (it is ControllerProxy) {
                    unRegiestView(it)
                }
            }
        }
    }
}
