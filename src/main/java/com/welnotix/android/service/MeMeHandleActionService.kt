/*
 * Routes router actions to app components. Data-change notices go to the main-process AIDL
 * interface on an IO thread. Close requests tear down the given window on the main thread. Chat
 * and game requests jump through the IM provider or the room bottom bar. Each method acts on its
 * own, and init does nothing.
 */
package com.welnotix.android.service

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.widget.PopupWindow
import androidx.fragment.app.DialogFragment
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.IMainAidlInterface
import com.welnotix.android.activity.mobile.room.controller.RoomBottomManager
import com.welnotix.android.activity.mobile.room.controller.RoomUnitManager
import com.welnotix.android.aidl.RemoteBinderPool
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.HandleActionService
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.PLAY_GAME
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.common.H5JsActivityComWindow
import com.welnotix.rongcloud.provider.ImProviderManager

class MeMeHandleActionService : HandleActionService {
    override fun init(context: Context) {

    }

    override fun notifyDataChanged(bundle: Bundle) {
        try {
            val mContext = BaseApplication.mContext
            val binderPool: RemoteBinderPool? =
                    RemoteBinderPool.getInstance(mContext)
            // The pool and binder are looked up on the calling thread, and only the remote call
            // moves to the IO thread; a missing pool or binder gives a null interface.
            val iMainAidlInterface: IMainAidlInterface?

            // 2: 主进程 binder
            iMainAidlInterface = IMainAidlInterface.Stub.asInterface(
                    binderPool?.queryBinder(
                            2
                    )
            )
            Manager.instance().executeIO {
                // A missing interface drops the notice silently, and a RemoteException from the
                // cross-process call is printed and swallowed.
                if (null == iMainAidlInterface) {
                    return@executeIO
                }
                try {
                    iMainAidlInterface.notifyDataChanged(bundle)
                } catch (e: RemoteException) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Failures while getting the pool or binder are printed and not rethrown.
            e.printStackTrace()
        }
    }

    override fun openChatPopupAction(userId: String) {
        // An empty userId opens the conversation list; this throws if there is no current
        // activity.
        if (userId.isNullOrEmpty()) {
            ImProviderManager.liveToImConversionList(ActivityManager.instance().currentActivity!!)
        } else {
            ImProviderManager.jumpToImConverson(ActivityManager.instance().currentActivity, userId)
        }
    }

    /**
     * Any object is accepted, but only PopupWindow, Activity, Dialog and DialogFragment are
     * closed; the volume reset and web-close notice run for every input, even unmatched ones.
     */
    override fun closeAction(window: Any) {
        Manager.instance()
            .executeMain {
                if (window is PopupWindow) {
                    // A PopupWindow that is also an H5JsActivityComWindow is flagged isJsClose
                    // before it is dismissed.
                    if (window is H5JsActivityComWindow) {
                        window.isJsClose = true
                    }
                    window.dismiss()
                } else if (window is Activity) {
                    window.finish()
                } else if (window is Dialog) {
                    window.dismiss()
                } else if (window is DialogFragment) {
                    window.dismiss()
                }
                StreamPlayerManager.resetVolume()
                RoomUnitManager.notifyWebClose()
            }
    }

    override fun showGameListDialog(callData: CallData<*>) {
        // Gson's LinkedTreeMap holds JSON numbers as Double, hence the cast; a payload that is not
        // such a map throws ClassCastException.
        val mData: LinkedTreeMap<String, Any> = callData.getData() as LinkedTreeMap<String, Any>
        // Example: gameId 12.0 gives pos 12, which jumps straight to that game; a missing gameId
        // gives 0.
        val pos = (mData["gameId"] as Double?)?.toInt() ?: 0
        if (pos > 0) {
            ImProviderManager.handleImJumpAction(
                ActivityManager.instance().currentActivity!!,
                PLAY_GAME, pos.toString()
            )
            return
        }
        // Zero or negative ids fall back to the room's game list dialog.
        RoomBottomManager.getInstance().showGameListDialog()
    }
}
