/*
 * Opens a full-screen camera preview once BeautyConfigLoader reports beauty resources ready,
 * choosing the path by video engine. On Agora it replaces any open dialog held in the shared
 * field; otherwise it hands the preview to the zego router service.
 */
package com.valmenix.rtc.ui

import android.view.TextureView
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.beauty.FullScreenPreviewDialog
import com.valmenix.rtc.utils.BeautyConfigLoader
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.toFragmentActivity

object PreVideoHelper {
    var dialog: FullScreenPreviewDialog? = null

    /**
     * The default onDestroy destroys the VideoManager; pass another lambda to keep the engine
     * alive.
     */
    fun showDialog(
        onCall: (() -> Unit)? = {},
        onDestroy: (() -> Unit)? = {
            VideoManager.getInstance().destroy()
        },
        view: TextureView? = null
    ) {
        BeautyConfigLoader.checkBeautyAllReady {
            if (VideoManager.isAgora()) {
                // Dismissing first means a repeated call leaves a single open preview.
                dialog?.dismiss()
                dialog = FullScreenPreviewDialog.initDialog()
                // Clearing the field on destroy stops a later call from dismissing a finished
                // dialog.
                dialog?.onDestroy = {
                    onDestroy?.invoke()
                    dialog = null
                }
                dialog?.callback = onCall
                dialog?.show(ActivityManager.mCurrentActivity.toFragmentActivity().supportFragmentManager, "FullScreenPreviewDialog")
            } else {
                // Without a view, a new TextureView on the current activity is used; a null
                // service shows nothing.
                RouterServiceManager.zegoService
                    ?.preViewDialog(view ?: TextureView(ActivityManager.currentActivity!!), onCall!!, onDestroy!!)
            }
        }
    }
}
