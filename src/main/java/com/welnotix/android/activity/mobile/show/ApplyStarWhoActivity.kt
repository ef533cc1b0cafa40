/*
 * Lets the user choose whether the application is for themselves or for someone else. Both choices
 * open ApplyStarAccountActivity with an is_self flag. The owner choice goes there at once. The
 * other choice first requests LIVE_PERMISSIONS with request code 2, and it only moves on from
 * onRequestPermissionsResult once the permissions are held. A refusal gets a toast, and a
 * permanent refusal also gets a dialog pointing to the app settings.
 */
package com.welnotix.android.activity.mobile.show

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.bonree.sdk.agent.engine.external.ActivityInfo
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.welnotix.android.R
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.Arrays

class ApplyStarWhoActivity : ApplyStarBaseActivity(), View.OnClickListener {

    private var owner_layout: RelativeLayout? = null
    private var other_layout: RelativeLayout? = null

    private fun initView() {
        // Non-null casts, so the layout must contain both views or startup fails here.
        owner_layout = findViewById<View>(R.id.owner_layout) as RelativeLayout
        other_layout = findViewById<View>(R.id.other_layout) as RelativeLayout
        owner_layout!!.setOnClickListener(this)
        other_layout!!.setOnClickListener(this)
    }

    private fun toNextStep(isSelf: Boolean) {
        // Reuses the intent that launched this screen, so any extras it already carried go to the
        // next screen along with the new ones.
        intent.setClass(this, ApplyStarAccountActivity::class.java)
        intent.putExtra("is_self", isSelf)
        // Falls back to an empty string when the user info, its data or the real name is null.
        intent.putExtra("INTENT_KEY_NAME", UserUtils.getUserInfo()?.data?.realName ?: "")
        startActivity(intent)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        MethodInfo.onClickEventEnter(v, this)
        when (v.id) {
            R.id.owner_layout -> {
                toNextStep(true)
            }

            // Request code 2 here must match the branch in onRequestPermissionsResult, or the
            // result is never handled.
            R.id.other_layout ->
                PermissionUtils.requestMorePermissions(this,
                        PermissionUtils.LIVE_PERMISSIONS,
                        2)
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ActivityInfo.startTraceActivity(ApplyStarWhoActivity::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_star_who)
        title = "提现申请"
        initView()
        ActivityInfo.endTraceActivity(ApplyStarWhoActivity::class.java.name)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode) {
            // Any other request code is passed only to the super call and gets no handling here.
            2 -> PermissionUtils.onRequestMorePermissionsResult(this@ApplyStarWhoActivity,
                    PermissionUtils.LIVE_PERMISSIONS,
                    object : PermissionUtils.PermissionCheckCallBack {
                        override fun onHasPermission() {
                            // Only the other-person path leads here, so the flag is always false.
                            toNextStep(false)
                        }

                        // The permission names are joined by Arrays.toString before being mapped
                        // to a readable tip.
                        override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限")
                        }

                        override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                            PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(permission)) + "权限")
                            // After a refusal with do-not-ask, the system prompt will no longer
                            // appear, so the user is sent toward the app settings instead.
                            PermissionUtils.showToAppSettingDialog(this@ApplyStarWhoActivity)
                        }
                    })
        }
    }

}
