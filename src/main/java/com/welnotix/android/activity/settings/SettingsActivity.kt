/*
 * Builds a settings screen whose rows either open other screens or flip one of two switches, with
 * every tap routed through one onClick that dispatches by view id. The recommendation switch is
 * stored only in Preferences and is limited by the user's level, which is computed from the cached
 * user's finance value. The add-friend switch is sent to the server first, saved locally only on
 * success, and flipped back on any failure. The flags mIsGoToLogin and mIsShowToast carry state
 * from a tap to a later onResume or network reply. The activity also observes a web-view close
 * event and maps the LOGOUT command to finish.
 */
package com.welnotix.android.activity.settings

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.show.MyRoomSettingActivity
import com.welnotix.android.activity.shop.MemberCenterActivity
import com.welnotix.android.activity.user.account.PrivacyActivity
import com.welnotix.android.activity.youngthMode.YoungthModeGuideActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.FriendAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.CacheCleanManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.KefuUtil
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.VersionUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.constant.KeyConfig
import com.welnotix.android.utils.constant.ShowConfig
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.widget.dialog_string.DialogString
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose

import java.lang.reflect.Method
import java.util.Arrays

@NBSInstrumented
@EnableDragToClose
class SettingsActivity : BaseTitleBarActivity(), View.OnClickListener,
    OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Bound in onCreate. On each recommendation tap, its checked state is what gets written to
     * Preferences under "recomm_star_visibility_state".
     */
    private var mRecommHidingCheckBox: CheckBox? = null
    private var mVipHidingCheckBox: CheckBox? = null
    /**
     * Its checked state is the value passed to requestNobodyAddFriend, and the failure paths there
     * flip it back.
     */
    var mAddFriendSwitcherCheckBox: CheckBox? = null
    /**
     * Set to true by a recommendation toggle, and by a user-info reply that reports no VIP hiding;
     * cleared when account security opens. requestSetVipHidingState reads it to decide whether to
     * show a toast, then sets it to true again.
     */
    private var mIsShowToast = false
    /**
     * Set only when the account-security tap sends a logged-out user to login. onResume reads it
     * to decide whether to redirect.
     */
    private var mIsGoToLogin = false

    /**
     * Used as the key passed to RetrofitManager.unregister in onDestroy.
     */
    val TAG = "SettingsActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and is closed by activityCreateEndIns at the end,
        // so all of the setup falls inside the traced span.
        NBSTraceEngine.startTracing(SettingsActivity::class.java.name)
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_settings)
        backBtnId = "A055b0016"
        // Returns at once without an access token; otherwise the reply arrives asynchronously and
        // only touches the VIP checkbox and mIsShowToast.
        requestUpdateUserInfo()
        //账户安全
        findViewById<RelativeLayout>(R.id.A055b001).setOnClickListener(this)
        //推荐隐身
        findViewById<RelativeLayout>(R.id.A055b013).setOnClickListener(this)
        //我的房间设置
        findViewById<RelativeLayout>(R.id.A055b009).setOnClickListener(this)
        //消息提醒
        findViewById<RelativeLayout>(R.id.A055b008).setOnClickListener(this)
        //关于
        findViewById<RelativeLayout>(R.id.A055b010).setOnClickListener(this)
        //清除缓存
        findViewById<RelativeLayout>(R.id.rlClear).setOnClickListener(this)
        //隐私设置
        findViewById<RelativeLayout>(R.id.rlPrivacy).setOnClickListener(this)
        //青少年模式
        findViewById<RelativeLayout>(R.id.layYoungth).setOnClickListener(this)
        //用户隐私政策概要
        findViewById<RelativeLayout>(R.id.rlUserPRivacy).setOnClickListener(this)
        //第三方SDK 共享清单
        findViewById<RelativeLayout>(R.id.rlThreePRivacy).setOnClickListener(this)
        //不允许加好友
        findViewById<View>(R.id.add_friend_layout).setOnClickListener(this)

        if (mVipHidingCheckBox != null) {
            mVipHidingCheckBox!!.setOnClickListener(this)
        }
        mRecommHidingCheckBox = this.findViewById(R.id.A055b004)
        // The initial state comes from ShowConfig, while taps store the state through Preferences
        // in onClick.
        mRecommHidingCheckBox?.isChecked = ShowConfig.isRecommStarVisibilityState()
        mRecommHidingCheckBox?.setOnClickListener(this)

        // Shown from ShowConfig at start; a successful server call later stores the new value
        // under "set_nobody_add_friend".
        mAddFriendSwitcherCheckBox = findViewById(R.id.add_friend_notify_checkbox)
        mAddFriendSwitcherCheckBox?.isChecked =
            ShowConfig.isNobodyCanAddFriend()
        mAddFriendSwitcherCheckBox?.setOnClickListener(this)

        // Level gate for the recommendation switch. With no cached user, both views keep their
        // layout visibility. Otherwise, level 24 shows the hint and hides the switch, while level
        // 25 or above hides the hint and shows the switch.
        val currentUserInfo = UserCache.userInfo
        if (null != currentUserInfo) {
            val userLevelInfo =
                LevelUtils.getUserLevelInfo(currentUserInfo.getFinance())
            if (userLevelInfo.level < 25L) {
                findViewById<TextView>(R.id.tvRecommendHint).visibility = View.VISIBLE
                findViewById<CheckBox>(R.id.A055b004).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tvRecommendHint).visibility = View.GONE
                findViewById<CheckBox>(R.id.A055b004).visibility = View.VISIBLE
            }
        }

        // getTotalCacheSize may throw, and the fallback "0K" is the same text shown after a cache
        // clear.
        try {
            findViewById<DinNumTextView>(R.id.tvCache).text = CacheCleanManager.getTotalCacheSize(
                application
            )
        } catch (e: Exception) {
            e.printStackTrace()
            findViewById<DinNumTextView>(R.id.tvCache).text = "0K"
        }
        // Registers this activity, so onDataChanged receives ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO
        // events.
        initDataNotification()
        // Shows the version name from VersionUtils after a fixed label prefix.
        findViewById<DinNumTextView>(R.id.textViewVersion).text = "版本: " + VersionUtils.getVersionName(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * 监听网页关闭（注销）事件
     */
    private fun initDataNotification() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO, this)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SettingsActivity::class.java.name)
        super.onResume()
        // Runs after returning from the login screen opened by the account-security row. If the
        // user is now logged in, it jumps to MainActivity and leaves the flag set. If not, it
        // clears the flag so later resumes do not redirect.
        if (mIsGoToLogin) {
            if (UserUtils.isAlreadyLogin) {
                gotoMainActivity()
            } else {
                mIsGoToLogin = false
            }
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever RetrofitManager holds under this activity's TAG.
        RetrofitManager.unregister(TAG)
    }

    /**
     * Every branch ends at the two tracking calls at the bottom, except the recommendation
     * branch's early return, which makes those calls itself.
     */
    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            // When logged in, this opens account security and clears mIsShowToast. When logged
            // out, it opens login and sets mIsGoToLogin so onResume can react when the user comes
            // back.
            R.id.A055b001 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b002")
                if (UserUtils.isAlreadyLogin) {
                    mIsShowToast = false
                    val intent = Intent(this, SettingsAccountSecurityActivity::class.java)
                    startActivity(intent)
                } else {
                    mIsGoToLogin = true
                    val intent = Intent(this, EntryLoginActivity::class.java)
                    startActivity(intent)
                }
            }
            R.id.A055b009 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b009")
                if (UserUtils.isAlreadyLogin) {
                    val intent = Intent(this, MyRoomSettingActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.showDifferentLoginDialog(this, DialogString.getLoginHint())
                }
            }
            // Handles both the checkbox and its row. A CheckBox has already toggled itself when
            // its click listener runs, so only the row tap needs the manual toggle below.
            R.id.A055b004, R.id.A055b013 -> {
                val currentUserInfo = UserCache.userInfo
                // With no cached user, nothing is stored. Because the shared tail is skipped, the
                // tracking exit calls are made here.
                if (null == currentUserInfo) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    NBSActionInstrumentation.onClickEventExit()
                    return
                }
                val userLevelInfo =
                    LevelUtils.getUserLevelInfo(currentUserInfo.getFinance())
                // Rejects an attempt to turn the switch on below level 25. For example, at level
                // 10 a tap on an unchecked box checks it, the condition holds, and the box is
                // reset with false stored and the prompt dialog shown. A row tap at low level is
                // always rejected, even before any toggle.
                if (userLevelInfo.level < 25L &&
                    (mRecommHidingCheckBox?.isChecked!! || v.id == R.id.A055b013)
                ) {
                    mRecommHidingCheckBox?.isChecked = false
                    Preferences.edit().putBoolean(
                        "recomm_star_visibility_state", false
                    ).apply()
                    val dialog =
                        StandardPromptDialog(this, null)
                    dialog.setPromptText(R.string.level_up_can_open_recomm)
                    dialog.setConfirmButtonText(getString(R.string.just_know_about_text))
                    dialog.show()
                } else {
                    // 点击整行时切换开关状态
                    if (v.id == R.id.A055b013) {
                        if (mRecommHidingCheckBox != null) {
                            mRecommHidingCheckBox!!.isChecked = !mRecommHidingCheckBox!!.isChecked
                        }
                    }
                    // Marks a real toggle so the next VIP-hiding success reply shows its toast.
                    mIsShowToast = true
                    Preferences.edit().putBoolean(
                        "recomm_star_visibility_state", mRecommHidingCheckBox!!.isChecked
                    ).apply()
                }
                // Reports the switch state after either path, so a rejected attempt is reported as
                // false.
                SensorsReportHelper().put("\$element_id", "A055b004").put(
                    "display_contents_concretely", mRecommHidingCheckBox?.isChecked
                ).track("\$AppClick")
            }

            R.id.A055b008 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b008")
                if (UserUtils.isAlreadyLogin) {
                    startActivity(Intent(this, SettingsMessageNotifyActivity::class.java))
                } else {
                    LoginUtils.showDifferentLoginDialog(this, DialogString.getLoginHint())
                }
            }

            // Follows the same pattern as the recommendation switch: a row tap toggles the box by
            // hand, while a checkbox tap has toggled it already. The new state is then sent to the
            // server, which may revert it.
            R.id.add_friend_layout, R.id.add_friend_notify_checkbox -> {
                if (v.id == R.id.add_friend_layout) {
                    if (mAddFriendSwitcherCheckBox != null) {
                        mAddFriendSwitcherCheckBox!!.isChecked = !mAddFriendSwitcherCheckBox!!.isChecked
                    }
                }
                // The box already shows the requested state, so requestNobodyAddFriend must undo
                // it on every path that does not succeed.
                requestNobodyAddFriend(mAddFriendSwitcherCheckBox?.isChecked!!)
            }
            R.id.layYoungth -> {
                YoungthModeGuideActivity.startMe(this)
            }
            // After clearing, the label is set to "0K" directly instead of measuring the cache
            // size again.
            R.id.rlClear -> {
                CacheCleanManager.clearAllCache(application)
                findViewById<DinNumTextView>(R.id.tvCache).text = "0K"
                PromptUtils.showToast("清除缓存成功")
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b015")
            }
            R.id.A055b010 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b010")
                val intent = Intent(this, AboutActivity::class.java)
                startActivity(intent)
            }
            R.id.rlPrivacy -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A055b014")
                startActivity(
                    Intent(
                        this, PrivacyActivity::class.java
                    )
                )
            }
            // Opens a banner page titled with the shared-SDK list, using the privacySdkCollect URL
            // from PropertiesUtils and the flags given here.
            R.id.rlThreePRivacy -> {
                startBannerActivity(
                     "第三方信息共享清单",
                    PropertiesUtils.getH5_2339().privacySdkCollect, true, true, false
                )
            }
            // Opens a banner page for the personal-information list, using the deviceCollect URL
            // and a different set of flags.
            R.id.rlUserPRivacy -> {
                startBannerActivity(
                    "个人信息收集清单",
                    PropertiesUtils.getH5_2339().deviceCollect, false, true, true, true
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Shows a dialog whose positive button opens MemberCenterActivity. The click is wrapped in the
     * same enter and exit tracking hooks as onClick.
     */
    private fun showBuyVipDialog() {
        val dialog = StandardDialog(this)
        dialog.setPositiveButtonTextResId(R.string.buy_now)
        dialog.setContentText(R.string.super_vip_can_open)
        dialog.setPositiveButtonClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                NBSActionInstrumentation.onClickEventEnter(view)
                startActivity(Intent(this@SettingsActivity, MemberCenterActivity::class.java))
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        dialog.show()
    }

    /**
     * Called from onResume once a login started from the account-security row has completed.
     */
    private fun gotoMainActivity() {
        MainActivity.startMainActivity(this)
    }


    /*==============================================
                    网络请求
    ==============================================*/

    /**
     * 请求设置VIP隐身状态
     *
     * @param isHiding 是否隐身
     */
    fun requestSetVipHidingState(isHiding: Boolean) {
        // Without an access token, no request is made. On success, the reply only acts while
        // ActivityManager still reports this class as the current activity. It then refreshes user
        // info with every flag set to false and shows the opened or closed toast only when
        // mIsShowToast is true. Afterwards it sets the flag to true, so later successes always
        // show a toast.
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.setVipHidingState(UserUtils.accessToken, isHiding)
                .executeWithToken(UserUtils.accessToken, object :
                    RequestCallback<BaseResult> {
                    override fun onRequestSuccess(baseResult: BaseResult) {
                        val currentActivity = ActivityManager.instance().currentActivity
                        if (currentActivity is SettingsActivity) {
                            RequestUtils.requestUpdateUserInfo(
                                this@SettingsActivity,
                                false,
                                false,
                                false,
                                false,
                                false,
                                false
                            )
                            if (mIsShowToast) {
                                if (isHiding) {
                                    PromptUtils.showToast(R.string.extreme_vip_opened)
                                } else {
                                    PromptUtils.showToast(R.string.extreme_vip_closed)
                                }
                            }
                            mIsShowToast = true
                        }
                    }

                    // Restores the VIP checkbox to the opposite of the requested state, which
                    // undoes the tap.
                    override fun onRequestFailure(baseResult: BaseResult) {
                        if (mVipHidingCheckBox != null) {
                            mVipHidingCheckBox!!.isChecked = !isHiding
                        }
                    }
                })
        }
    }

    /**
     * 获取当前用户信息，更新VIP隐身开关状态
     */
    private fun requestUpdateUserInfo() {
        // Without a token, the VIP checkbox keeps whatever state it already has.
        if (!UserUtils.hasAccessToken()) {
            return
        }
        val call = UserSystemAPI.userInfo(UserUtils.accessToken)
        call.executeWithToken(UserUtils.accessToken, object :
            RequestCallback<UserInfoResult?> {
            override fun onRequestSuccess(userInfoResult: UserInfoResult?) {
                // When hiding is on, the box is checked and mIsShowToast is left untouched.
                // Otherwise the box is unchecked and mIsShowToast is set to true.
                if (userInfoResult?.getData()?.isVipHiding()!!) {
                    if (mVipHidingCheckBox != null) {
                        mVipHidingCheckBox!!.isChecked = true
                    }
                } else {
                    mIsShowToast = true
                    if (mVipHidingCheckBox != null) {
                        mVipHidingCheckBox!!.isChecked = false
                    }
                }
            }

            // Failures are ignored, so the checkbox keeps its current state.
            override fun onRequestFailure(errorResult: UserInfoResult?) {

            }
        })
    }

    /**
     * Sends the state the checkbox now shows. When the user is logged out or the token is empty,
     * the box is set back to the opposite of the argument and no request is made. For example, an
     * unchecked box tapped while logged out becomes checked and then unchecked again.
     */
    private fun requestNobodyAddFriend(nobodyCanAddFriend: Boolean) {
        if (UserUtils.isAlreadyLogin) {
            val accessToken: String = UserUtils.accessToken
            if (StringUtils.isEmpty(accessToken)) {
                mAddFriendSwitcherCheckBox?.isChecked = !nobodyCanAddFriend
                return
            }
            val call =
                FriendAPI.requestNobodyCanAddFriend(
                    accessToken,
                    if (nobodyCanAddFriend) 1 else 0
                )
            call.executeWithToken(UserUtils.accessToken, object : RequestCallback<BaseResult?> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Only a success shows the toast and writes the value to Preferences, so the
                    // stored flag changes only when the server has accepted it.
                    PromptUtils.showToast(
                        if (nobodyCanAddFriend) R.string.nobody_add_friend_on
                        else R.string.nobody_add_friend_off
                    )
                    Preferences.edit()
                        .putBoolean("set_nobody_add_friend", nobodyCanAddFriend)
                        .apply()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    // Inverts whatever the box shows when the reply arrives, rather than using the
                    // argument.
                    mAddFriendSwitcherCheckBox?.isChecked = !mAddFriendSwitcherCheckBox!!.isChecked
                }
            })
        } else {
            mAddFriendSwitcherCheckBox?.isChecked = !nobodyCanAddFriend
        }
    }

    /*==============================================
            Activity生命周期、其他函数
    ==============================================*/
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID?, Method?>?) {
        // Binds CommandID.LOGOUT to the method named "onLogout". The binding goes by name into a
        // Method map, so renaming onLogout or making it inaccessible causes NoSuchMethodException.
        CommandMapBuilder.from(this, commandMap)
            .build(
                CommandID.LOGOUT, "onLogout"
            )
    }

    /**
     * Runs when the LOGOUT command is dispatched, and closes this screen.
     */
    fun onLogout() {
        finish()
    }

    /**
     * When the observed web-view close event arrives and the user is logged in, this records a
     * tracking event and opens KefuUtil.enterKefuPage with KeyConfig.XIAONENG_GROUP_ID_MAIN.
     * Otherwise it shows a login prompt toast. Any other issue key is ignored.
     */
    override fun onDataChanged(issue: IssueKey, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO -> if (UserUtils.isAlreadyLogin) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A054b028");
                KefuUtil.enterKefuPage(
                    this,
                    KeyConfig.XIAONENG_GROUP_ID_MAIN
                )
            } else {
                PromptUtils.showToast("请先登录...")
            }
            else -> {}
        }
    }

    /**
     * 权限回调
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only request code 5 is handled here, with the KEFU_PERMISSIONS set; every code still
        // reaches super afterwards.
        when (requestCode) {
            5 -> PermissionUtils.onRequestMorePermissionsResult(
                this, PermissionUtils.KEFU_PERMISSIONS,
                object : PermissionUtils.PermissionCheckCallBack {
                    // When all permissions are granted, the same page as onDataChanged is opened.
                    override fun onHasPermission() {
                        KefuUtil.enterKefuPage(
                            this@SettingsActivity,
                            KeyConfig.XIAONENG_GROUP_ID_MAIN
                        )
                    }

                    // After a plain denial, a toast names the permissions and the page is still
                    // opened.
                    override fun onUserHasAlreadyTurnedDown(vararg permission: String) {
                        PromptUtils.showToast(
                            "我们需要" +
                                    PermissionUtils.getPermissionsTip(
                                        Arrays.toString(
                                            permission
                                        )
                                    ) +
                                    "权限"
                        )
                        KefuUtil.enterKefuPage(
                            this@SettingsActivity,
                            KeyConfig.XIAONENG_GROUP_ID_MAIN
                        )
                    }

                    // After a denial with "don't ask again", the page is not opened; this shows
                    // the toast and offers the app settings dialog instead.
                    override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {
                        PromptUtils.showToast(
                            "我们需要" +
                                    PermissionUtils.getPermissionsTip(Arrays.toString(permission)) +
                                    "权限"
                        )
                        PermissionUtils.showToAppSettingDialog(this@SettingsActivity)
                    }
                })
            else -> {}
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun finish() {
        super.finish()
    }

    companion object {
        const val CLOSE_SLIDING_MENU: String = "close_sliding_menu"
        const val NEED_CHANGE_PASSWORD: Int = 1
    }


    /**
     * The gesture hook sees each touch event before normal dispatch, and the superclass result is
     * returned unchanged.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The restart begin and end hooks bracket super.onRestart, so the span covers exactly the
     * superclass work.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SettingsActivity::class.java.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The start is reported to NBSApplicationStateMonitor before super.onStart, and
        // activityStartEndIns marks the end.
        NBSApplicationStateMonitor.getInstance().activityStarted(SettingsActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The stop is reported before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(SettingsActivity::class.java.name)
        super.onStop()
    }
}
