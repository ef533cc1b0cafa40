package com.welnotix.android.utils.check

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.permissionx.guolindev.PermissionX
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.toast

/**
 * 上麦、连线前的权限：麦克风和摄像头；悬浮窗权限
 */
object PermissionCheck {

    /**
     * Asks the current activity for the microphone and the camera; onGranted runs only when both
     * are granted.
     */
    fun checkPermission(onGranted: () -> Unit) {
        val activity = ActivityManager.currentActivity as? FragmentActivity ?: return
        PermissionX.init(activity)
            .permissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            .request { allGranted, _, _ ->
                if (allGranted) onGranted() else "需要麦克风和摄像头权限".toast()
            }
    }

    /**
     * Hands the callback null when the app may draw over other apps; otherwise an action that opens
     * the system page where the user grants it.
     */
    fun canDrawOverlays(callback: ((() -> Unit)?) -> Unit) {
        val activity = ActivityManager.currentActivity ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)) {
            callback(null)
        } else {
            callback {
                activity.startActivity(
                    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
                )
            }
        }
    }
}
