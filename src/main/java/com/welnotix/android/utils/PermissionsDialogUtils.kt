/*
 * Decides at launch whether to show a phone-state permission explanation.
 * showRequestPermissionsDialog shows a non-cancelable agree/decline dialog only when
 * READ_PHONE_STATE is missing and DateUtils.isExceed48h accepts the time stored under
 * MAIN_HAS_REQUEST_PERMISSION_TIME. Agreeing goes to getLaunchPermisstion, which requests
 * launchPremissions. Declining opens showRequestDialog, which offers a jump to this app's system
 * settings page. saveConfig writes the current time to that same key, so later launches compare
 * against the newest stamp.
 */
package com.welnotix.android.utils

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.valmenix.rtc.R
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.framework.widget.dialog.StandardDialog

object PermissionsDialogUtils {

    val TAG = PermissionsDialogUtils::class.java.simpleName

    /**
     * These are requested together, with request code 1005, when the user agrees.
     */
    var launchPremissions: Array<String> = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.ACCESS_NETWORK_STATE
    )

    /**
     *
     * 启动时 手机信息权限声明
     *
     * */
    @Suppress("DEPRECATION")
    fun showRequestPermissionsDialog(context: Context): Boolean {
        // Returns true whenever no dialog is shown: when PropertiesUtils says to skip, when the
        // permission is already held, or when the stored time fails the 48h check. Returns false
        // only after the dialog is on screen.
        if (PropertiesUtils.skipLaunchPermissionRequest()) return true
        var isHave: Boolean = PermissionUtils.checkPermission(context, Manifest.permission.READ_PHONE_STATE)
        // Defaults to 0 when nothing has been stored, so the first launch passes 0 to isExceed48h.
        val lastNow: Long = com.welnotix.android.storage.environment.Preferences.getLong("MAIN_HAS_REQUEST_PERMISSION_TIME", 0)
        var isAgain: Boolean = DateUtils.isExceed48h(lastNow)
        LogUtils.i(TAG, "isAgain: $isAgain   isHave: $isHave")
        if (!isHave && isAgain) {

            val tipDialog = UiAlertDialog(context)
                .setPositiveButtonText("同意") { d, _ ->
                    getLaunchPermisstion(context)
                }
                .setMessageTop(12)
                .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                .setNegativeButtonText("拒绝") { d, _ ->
                    showRequestDialog(context)
                }
                .setTitleText("权限申请")

            tipDialog.setCancelable(false)
            tipDialog.show()
            // The message text, link handling and left alignment are set directly on the shown
            // dialog's tvMessage view rather than through the builder chain.
            val msg = tipDialog.findViewById<TextView>(R.id.tvMessage)
            msg.text = "1.为了保障网络及运营安全、一键登录等服务，我们会申请获取您的设备信息"
            msg.movementMethod = LinkMovementClickMethod.getInstance()
            msg.gravity = Gravity.LEFT
            // The time is stamped as soon as the dialog appears, so it counts from display even if
            // the user never answers.
            saveConfig()
            return false
        }

        return true
    }

    //申请权限弹框
    fun showRequestDialog(activity: Context) {
        var mDialog = StandardDialog(activity)
        mDialog.setContentText(activity.getString(com.welnotix.android.R.string.request_permission_title))
        mDialog.setPositiveButtonTextResId(com.welnotix.android.R.string.request_permission_enter)
        mDialog.setPositiveButtonClickListener(View.OnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)

            // The package URI scopes the settings screen to this app's own details page.
            intent.data = Uri.fromParts("package", activity.getApplicationContext().getPackageName(), null)

            activity.startActivity(intent)
        })

        mDialog.setNegativeButtonClickListener(View.OnClickListener {
        })
        mDialog.show()
    }

    /**
     * 获取权限。先存 然后再动态请求 打开权限弹框
     *
     * */
    private fun getLaunchPermisstion(activity: Context) {
        // The time is stamped again on agreement, before the runtime request, so the stored time
        // reflects the latest answer.
        saveConfig()
        PermissionUtils.checkAndRequestMorePermissions(
            activity,
            launchPremissions,
            1005
        ) {}
    }

    private fun saveConfig() {
        com.welnotix.android.storage.environment.Preferences.edit()
            .putLong("MAIN_HAS_REQUEST_PERMISSION_TIME", System.currentTimeMillis())
            .commit()
    }
}
