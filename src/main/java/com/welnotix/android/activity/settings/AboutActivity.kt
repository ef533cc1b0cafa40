/*
 * Runs the about screen: version text, update status, and a list of rows that mostly open a store
 * page, an in-app web page or another settings activity. onCreate points every row at the shared
 * onClick and shows the debug rows only in test mode. On channels other than Google Play, it also
 * starts a silent update check whose callback sets mUpdate and the version hint. onClick branches
 * on the view id, and the update row re-runs the check with prompts only after an earlier check
 * found an update. Hidden counted-tap gestures on the icon and on the update row switch debug
 * features, and icon clicks also toggle a stored super-user flag.
 */
package com.welnotix.android.activity.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.user.account.OtherSettingActivity
import com.welnotix.android.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.DebugUtils
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.AppUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TouchListenerCountHelper
import com.welnotix.android.utils.VersionUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.window.FloatWindowManager
import com.welnotix.android.utils.PreferenceUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.youngfeng.snake.annotations.EnableDragToClose
import tinker.welnotix.android.util.MemeSopHixHelper

/**
 * 关于页面
 */
@NBSInstrumented
@EnableDragToClose
class AboutActivity : BaseTitleBarActivity(), View.OnClickListener {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Built once, when the activity is constructed, from the API config; only the A074b002 row
     * opens it.
     */
    private val FUNCTION_INTRO_URL = APIConfig.getH5_2339() + "app/help?id=223"
    private var mVersionTxt: TextView? = null
    /**
     * Written only by the update callback. On the Google Play channel no check runs, so it stays
     * false and taps on A074b004 never re-run the check.
     */
    private var mUpdate = false

    /**
     * 连续点击的起始时间
     */
    private var timeMillis: Long = 0

    /**
     * 点击计数
     */
    private var clickCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        // Set before super.onCreate so the base class already sees it when its own onCreate runs.
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_about)
        // All these rows share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById<RelativeLayout>(R.id.id_settings_advise_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.id_settings_help_layout).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.A074b001).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.A074b002).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.A074b003).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.userManagement).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.A074b005).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlPrivacy).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOther).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlDebug).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlICP).setOnClickListener(this)
        // The debug row and the channel row stay hidden outside test mode, although rlDebug still
        // has its click listener.
        if (EnvironmentUtils.Config.isTestMode()) {
            findViewById<RelativeLayout>(R.id.rlDebug).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlChannel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvChannel).text = "渠道号：" + EnvironmentUtils.getBusinessChannel()
        }
        backBtnId = "A074b007"
        findViewById<TextView>(R.id.id_ttshow_version).text = VersionUtils.getVersionName(this)
        mVersionTxt = findViewById(R.id.version_hint)
        findViewById<ImageView>(R.id.app_icon_view).setOnClickListener(this)
        // The Google Play channel skips the check and hides the update row; the listener set below
        // is still attached to the hidden row.
        if (!AppUtils.isGooglePlayChannel()) {
            checkUpdate(false)
        } else {
            findViewById<RelativeLayout>(R.id.A074b004).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.A074b004).setOnClickListener(this)

        // Runs after setContentView, because the gesture helpers look up views by id.
        debug()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Registers two counted-tap gestures and sets the debug row label to match the floating-window
     * state at creation time.
     */
    private fun debug() {
        // Seven taps on the update row clear the patches and then check patch loading, but only in
        // test mode; outside it the block returns at once.
        TouchListenerCountHelper.check(
                findViewById<View>(R.id.A074b004),
                7
        ) {
            if (!EnvironmentUtils.Config.isTestMode()) {
                return@check false
            }
            MemeSopHixHelper.cleanPatches()
            PromptUtils.showToast("开始检测补丁")
            MemeSopHixHelper.checkSopHixLoad()
            false
        }
        // Ten taps on the icon call DebugUtils.debugOpen, then re-initialise the environment
        // config, the HTTP client and logging before logging several device identifiers.
        TouchListenerCountHelper.check(findViewById<View>(R.id.app_icon_view), 10) {
            val open = DebugUtils.debugOpen()
            EnvironmentUtils.Config.init(applicationContext)
            HttpRequest.resetClient()
            LogUtils.reset(this@AboutActivity)
            PromptUtils.showToast("开启调试 --${open}--")
            LogUtils.i("deviceInfo", "androidId:" + EnvironmentUtils.Network.androidId())
            LogUtils.i("deviceInfo", "imei:" + EnvironmentUtils.Network.imei())
            LogUtils.i("deviceInfo", "mac:" + EnvironmentUtils.Network.wifiMac())
            LogUtils.i("deviceInfo", "oaid:" + AppUtils.getOaid())
            false
        }
        if (DevicesCache.showFloatingWindow) {
            findViewById<TextView>(R.id.tvDebug).text = "关闭调试悬浮框"
        }
    }


    /**
     * VersionUtils receives isShow for both flags: false from onCreate gives a silent check, and
     * true from an update-row tap after a found update. The callback updates the hint text and
     * colour and records the check time.
     */
    private fun checkUpdate(isShow: Boolean) {
        VersionUtils.checkUpdate(this, isShow, isShow, object : Callback {
            override fun onCheckDone(isUpdate: Boolean) {
                mUpdate = isUpdate
                if (isUpdate) {
                    if (mVersionTxt != null) {
                        mVersionTxt!!.text = "有新版本，点我更新"
                    }
                    if (mVersionTxt != null) {
                        mVersionTxt!!.setTextColor(Color.parseColor("#FFFE0034"))
                    }
                } else {
                    if (mVersionTxt != null) {
                        mVersionTxt!!.text = "已经是最新版本了呢"
                    }
                    if (mVersionTxt != null) {
                        mVersionTxt!!.setTextColor(Color.parseColor("#FFA3A3A3"))
                    }
                }
                // The timestamp is stored on both outcomes, so any finished check counts as the
                // previous check.
                val editor = Preferences.edit()
                editor.putLong("previous_check_update_time", System.currentTimeMillis())
                editor.apply()
            }
        })
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            // If no installed app handles the market URI, startActivity throws
            // ActivityNotFoundException; the catch turns this into a toast instead of a crash.
            R.id.A074b001 -> {
                val uri = Uri.parse("market://details?id=com.welnotix.android")
                val intent = Intent("android.intent.action.VIEW", uri)
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                    PromptUtils.showToast("您的手机没有安装应用市场，无法评分！")
                }
            }
            R.id.A074b002 -> {
                // BannerActivity receives a title, a show_action_bar flag and the URL to load as
                // extras; the other web-page rows follow the same pattern.
                val intent = Intent(this, BannerActivity::class.java)
                intent.putExtra("title", getString(R.string.function_intro))
                intent.putExtra("show_action_bar", false)
                intent.putExtra("click_url", FUNCTION_INTRO_URL)
                startActivity(intent)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b002")
            }
            R.id.id_settings_help_layout -> {
                startActivity(Intent(this, HelpActivity::class.java))
            }
            R.id.A074b003 -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b003")
                val intent2 = Intent(this, BannerActivity::class.java)
                // This row uses the same title resource as the userManagement row but loads a
                // different URL.
                intent2.putExtra("title", getString(R.string.community_convention))
                intent2.putExtra("show_action_bar", false)
                intent2.putExtra("click_url", AgreementPopHelper.userArgumentUrl)
                startActivity(intent2)
            }
            // If no earlier check found an update, the tap is only tracked.
            R.id.A074b004 -> {
                if (mUpdate) {
                    checkUpdate(true)
                }
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b004")
            }
            R.id.A074b005 -> {
                val intentPrivacy = Intent(this, BannerActivity::class.java)
                intentPrivacy.putExtra("title", "隐私政策")
                intentPrivacy.putExtra("show_action_bar", false)
                intentPrivacy.putExtra("click_url", AgreementPopHelper.privacyArgumentUrl)
                startActivity(intentPrivacy)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b005")
            }
            // This row reports the same tracking id, A074b005, as the full privacy row above.
            R.id.rlPrivacy -> {
                val intentPrivacy = Intent(this, BannerActivity::class.java)
                intentPrivacy.putExtra("title", "隐私政策简明版")
                intentPrivacy.putExtra("show_action_bar", false)
                intentPrivacy.putExtra("click_url", AgreementPopHelper.privacyArgumentUrlSimple)
                startActivity(intentPrivacy)
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b005")
            }
            R.id.rlOther -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A074b006")
                val intentOther = Intent(this, OtherSettingActivity::class.java)
                startActivity(intentOther)
            }
            // Hides or shows the floating debug window based on the DevicesCache flag.
            R.id.rlDebug -> {
                if (DevicesCache.showFloatingWindow) {
                    FloatWindowManager.hideSideWindow()
                } else {
                    FloatWindowManager.showFloatDebugView(this)
                }
            }
            // The window runs from the first tap, not the last. With the first tap at 0 ms (count
            // 1), taps up to 1500 ms keep counting, and the tenth tap at 1400 ms flips
            // super_user_mode and resets both fields to 0. A tap at 1600 ms instead resets both
            // fields without counting, and the next tap starts a new window.
            R.id.app_icon_view -> {
                if (timeMillis == 0L || clickCount == 0) {
                    timeMillis = System.currentTimeMillis()
                }
                if (System.currentTimeMillis() - timeMillis <= 1500) {
                    clickCount++
                    if (clickCount >= 10) {
                        clickCount = 0
                        timeMillis = 0
                        val superCode = !PreferenceUtils.getInstance().getBoolean("super_user_mode")
                        PreferenceUtils.getInstance().putBoolean("super_user_mode", superCode)
                        PromptUtils.showToast("开挂模式：" + if (superCode) "开" else "关")
                    }
                } else {
                    clickCount = 0
                    timeMillis = 0
                }
            }
            // No title extra is passed here, and unlike the other web rows this one shows the
            // action bar.
            R.id.rlICP -> {
                val intentPrivacy = Intent(this, BannerActivity::class.java)
                intentPrivacy.putExtra("show_action_bar", true)
                intentPrivacy.putExtra("click_url", "https://beian.miit.gov.cn")
                startActivity(intentPrivacy)
            }
            R.id.userManagement -> {
                val intent2 = Intent(this, BannerActivity::class.java)
                intent2.putExtra("title", getString(R.string.community_convention))
                intent2.putExtra("show_action_bar", false)
                intent2.putExtra("click_url", AgreementPopHelper.userManagement)
                startActivity(intent2)
            }
        }
        // Placed after the when, so every click is reported, including ids that no branch matches.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * Passes each touch event to the gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override wraps its super call with the instrumentation's begin and end hooks
     * for this class name.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

    /**
     * Receives the result of VersionUtils.checkUpdate; checkUpdate treats true as a newer version
     * being available.
     */
    interface Callback {
        fun onCheckDone(isUpdate: Boolean)
    }
}
