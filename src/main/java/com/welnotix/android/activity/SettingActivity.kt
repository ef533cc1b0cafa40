/*
 * Hosts MyInfoCenterFragment in this activity's root_view and acts on the runtime permission
 * results that come back to it. For each listed request code, the matching permission list goes
 * back through PermissionUtils.checkPermissions with a callback. That callback takes one of three
 * paths: it runs the granted action, shows a toast naming the permissions, or shows that toast and
 * then opens the app's settings screen on a permanent denial. Code 1000 is handled on its own and
 * refreshes the network state only when grantResults pass isAllGranted. The granted actions start
 * MobileLiveStarActivity, run the location command, call KefuUtil.startKefu with
 * KeyConfig.KEFU_KEY, or start ApplyStarActivity, and both screen launches log an analytics event.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.os.Bundle

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.show.ApplyStarActivity
import com.welnotix.android.activity.mobile.show.MobileLiveStarActivity
import com.welnotix.android.myinfo.MyInfoCenterFragment
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.KefuUtil
import com.umeng.analytics.MobclickAgent

import java.util.Arrays

class SettingActivity : BaseActivity() {
    /**
     * These are the request codes matched in onRequestPermissionsResult, so a result reaches its
     * branch only if the same code was used when the permissions were requested. Each code must
     * differ from the others and from 1000, because the when takes the first equal branch.
     */
    val REQUEST_CODE_LIVE_PERMISSIONS = 2
    val REQUEST_CODE_LOCATION_PERMISSIONS = 3
    val REQUEST_CODE_APPLY_STAR_PERMISSIONS = 4
    val REQUEST_CODE_KEFU_PERMISSIONS = 5

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // commitNowAllowingStateLoss applies the replace at once and does not throw if state was
        // already saved. savedInstanceState is not checked, so a recreated activity also gets a
        // new fragment in root_view.
        supportFragmentManager.beginTransaction().replace(R.id.root_view, MyInfoCenterFragment()).commitNowAllowingStateLoss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request codes that match no branch are ignored.
        when (requestCode) {
            1000 -> {
                // Only this branch reads grantResults directly; the other branches pass a
                // permission list to PermissionUtils.checkPermissions instead.
                if (PermissionUtils.isAllGranted(grantResults)) {
                    EnvironmentUtils.Network.refresh()
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许")
                }
            }
            REQUEST_CODE_LIVE_PERMISSIONS -> {
                PermissionUtils.checkPermissions(this, PermissionUtils.LIVE_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onGranted() {
                            gotoLiveSelf()
                        }

                        override fun onDenied(vararg permission: String?) {
                            // Arrays.toString turns the vararg into one bracketed string, such as
                            // [android.permission.CAMERA, android.permission.RECORD_AUDIO], and
                            // formatPermissionNames receives that whole string.
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                        }

                        override fun onPermanentlyDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                            // After the toast the user is sent to the app settings screen, because
                            // a permanently denied permission can no longer be granted through the
                            // system dialog.
                            PermissionUtils.openAppSettings(this@SettingActivity)
                        }
                    });
            }
            REQUEST_CODE_LOCATION_PERMISSIONS -> {
                PermissionUtils.checkPermissions(this, PermissionUtils.LOCATION_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onGranted() {
                            // Location work is not done here: it is sent as a command through
                            // CommandCenter with a null payload.
                            CommandCenter.instance().exeCommand(Command(CommandID.LOCATION, null));
                        }

                        override fun onDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                        }

                        override fun onPermanentlyDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                            PermissionUtils.openAppSettings(this@SettingActivity)
                        }
                    });
            }
            REQUEST_CODE_KEFU_PERMISSIONS -> {
                PermissionUtils.checkPermissions(this, PermissionUtils.KEFU_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onGranted() {
                            KefuUtil.startKefu(this@SettingActivity, KeyConfig.KEFU_KEY)
                        }

                        override fun onDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                        }

                        override fun onPermanentlyDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                            PermissionUtils.openAppSettings(this@SettingActivity)
                        }
                    });
            }
            REQUEST_CODE_APPLY_STAR_PERMISSIONS -> {
                PermissionUtils.checkPermissions(this, PermissionUtils.APPLY_STAR_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onGranted() {
                            gotoApplyStar()
                        }

                        override fun onDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                        }

                        override fun onPermanentlyDenied(vararg permission: String?) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.formatPermissionNames(Arrays.toString(permission)) + "权限")
                            PermissionUtils.openAppSettings(this@SettingActivity)
                        }
                    });
            }
        }
    }

    /**
     * 开始直播
     */
    private fun gotoLiveSelf() {
        val context = this@SettingActivity
        val intent = Intent(context, MobileLiveStarActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        // overridePendingTransition applies to the startActivity just before it. v5_dialog_enter
        // animates the incoming screen, and 0 gives this activity no exit animation.
        overridePendingTransition(R.anim.v5_dialog_enter, 0)
        // Logs the launch to Umeng analytics as an event id with a label.
        MobclickAgent.onEvent(context, "进行手机直播", "开始直播")
    }

    /**
     * 申请手机开播
     */
    private fun gotoApplyStar() {
        // Unlike gotoLiveSelf, this launch sets no task flag or transition, and the event label
        // comes from UmengConfig.AnchorModeType.APPLY_BEGIN.
        startActivity(Intent(this@SettingActivity, ApplyStarActivity::class.java))
        MobclickAgent.onEvent(this@SettingActivity, "申请手机开播",
            UmengConfig.AnchorModeType.APPLY_BEGIN.getValue())
    }
}
