/*
 * Runs the splash screen: it gets the user's consent to the agreement, starts launch preparation,
 * and then sends the user to login or to the main page. Launch preparation lives in
 * LauncherController, which reports back through an ISSUE_PREPARE_LAUNCH_COMPLETE notification.
 * For a logged-in user in MainActivity it may also show a cached launch image with a three-second
 * skip countdown and a tap-through target. The order is showDialog, then init,
 * setBackgroundSafely, prepareLaunch, then a MESSAGE_DELAY_LAUNCH message that calls toNextPage.
 * All timed steps share one main-looper handler, and the countdown's seconds are kept in the skip
 * button's view tag.
 */
package com.welnotix.android.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.Application
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.LaunchImageData
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.command.CommonResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.LauncherController
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.PermissionUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.TimeStatisticsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.report.LOGIN
import com.welnotix.android.utils.report.LOGIN_CACHE_ESPRID
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.AgreementPopHelper
import com.welnotix.android.widget.LinkMovementClickMethod
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.window.FloatWindowManager
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.taobao.sophix.SophixManager

import java.lang.reflect.Method

import org.json.JSONObject

/**
 * A splash fragment that also observes data-change issues. Its handler messages, the jump2login
 * flag and the countdown tag decide whether a later call to toNextPage may route onward or must
 * return early.
 */
@NBSInstrumented
class SplashFragment : BaseFragment(), OnDataChangeObserver {

    private val TAG = "StartupOptimize"

    /**
     * Handler message code whose arrival calls toNextPage; onDataChanged posts it when launch
     * preparation completes.
     */
    private val MESSAGE_DELAY_LAUNCH = 16

    /**
     * Handler message code that calls showMainPage; it is posted after the user taps through the
     * launch image to another screen.
     */
    private val MESSAGE_DELAY_FINISH = 32

    /**
     * Handler message code that reveals the launch image, starts the countdown and cancels any
     * pending MESSAGE_DELAY_LAUNCH.
     */
    private val MESSAGE_DELAY_UPDATE = 48

    /**
     * Length of one countdown tick in milliseconds.
     */
    private val MESSAGE_DELAY_LAUNCH_TIME = 1000

    private val MESSAGE_DELAY_LAUNCH_TIME_3 = 3000

    /**
     * 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms (30 days); the L on the first factor keeps the
     * product in Long, because it exceeds Int.MAX_VALUE.
     */
    private val CLEAR_CACHE_INTERVAL = 1000L * 60 * 60 * 24 * 30

    var PROMOTER_ID = ""

    var PROMOTER_USER_ID = ""

    /**
     * Created lazily on the main looper, so every message and posted runnable runs on the UI
     * thread. The callback returns false, which lets Handler.handleMessage run after it; the base
     * implementation does nothing.
     */
    private val mHandle: Handler by lazy { Handler(Looper.getMainLooper()) {
        if (MESSAGE_DELAY_LAUNCH == it.what) {
            LogUtils.i(TAG, "MESSAGE_DELAY_LAUNCH receive")
            toNextPage()
        } else if (MESSAGE_DELAY_FINISH == it.what) {
            showMainPage()
        } else if (MESSAGE_DELAY_UPDATE == it.what) {
            // Drops a pending launch-complete message so routing does not happen while the image
            // is on screen; the countdown later calls toNextPage itself.
            mHandle.removeMessages(MESSAGE_DELAY_LAUNCH)
            LogUtils.i(TAG, "MESSAGE_DELAY_UPDATE")
            // realDelayTime is read only in setBackgroundSafely, which has already run by the time
            // this message arrives.
            realDelayTime = MESSAGE_DELAY_LAUNCH_TIME_3
            showTime()
            if (getView()!!.findViewById<ImageView>(R.id.network_imageview) != null) {
                if (getView()!!.findViewById<ImageView>(R.id.network_imageview).context != null) {
                    // Loads the image from its local file with center crop, uses the theme
                    // background as placeholder and skips Glide's disk cache.
                    ImageUtils.loadImageCenterCrop(getView()!!.findViewById<ImageView>(R.id.network_imageview), mImageData!!.localPath, R.drawable.img_entry_theme_bg, DiskCacheStrategy.NONE)
                    // With no gotoVal, the image is shown without the rlNext button, so it cannot
                    // be tapped through.
                    if (StringUtils.isEmpty(mImageData!!.gotoVal)) {
                        if (getView()!!.findViewById<ImageView>(R.id.network_imageview) != null) {
                            getView()!!.findViewById<ImageView>(R.id.network_imageview).visibility = View.VISIBLE
                        }
                    } else {
                        getView()!!.findViewById<ImageView>(R.id.network_imageview)?.visibility = View.VISIBLE
                        getView()!!.findViewById<RoundRelativeLayout>(R.id.rlNext)?.visibility = View.VISIBLE

                        // A tap sets mImageClicked, sends the advertisement tracking event and
                        // then routes by gotoType.
                        getView()!!.findViewById<RoundRelativeLayout>(R.id.rlNext)?.setOnClickListener {
                            mImageClicked = true
                            touchAdvertisement()
                            gotoConfigActivity(mImageData!!)
                        }
                    }
                }
            }
            // Uses the 1200 ms fade-in built in setBackgroundSafely; its fillAfter keeps the
            // layout fully opaque afterwards.
            getView()!!.findViewById<RelativeLayout>(R.id.id_entry_advertising_layout)?.visibility = View.VISIBLE
            getView()!!.findViewById<RelativeLayout>(R.id.id_entry_advertising_layout)?.startAnimation(appearAnimation)
        }
        false
    } }

    //记录是否需要跳过后续跳转
    var jump2login = false

    /**
     * Created in init(). prepareLaunch and toNextPage dereference it with !!, so neither may run
     * before init().
     */
    private var launcherController: LauncherController? = null

    /**
     * Room id parsed from gotoVal when gotoType is 1; it stays 0 if parsing has never succeeded.
     */
    private var mRoomID: Long = 0

    //标记是否点击运营活动图片
    private var mImageClicked = false

    /**
     * When true, onLoginFinished enters mRoomID instead of routing onward.
     */
    private var toRoom = false

    /**
     * Launch image chosen in setBackgroundSafely. The update message and the tap handler read it
     * with !!, and they are set up only when it was non-null.
     */
    private var mImageData: LaunchImageData? = null

    private var appearAnimation: AlphaAnimation? = null

    /**
     * Delay for MESSAGE_DELAY_UPDATE. It is still 0 when setBackgroundSafely posts that message,
     * so the image appears on the next loop pass.
     */
    private var realDelayTime: Int = 0
    @Volatile
    private var goRequestPermissions: Boolean = false
    //记录是否已处理过启动广告
    var skipAd: Boolean = false
    /**
     * Set when the screen height read as 0 during nav-bar detection; showMainPage then runs
     * judgeNavBar once more.
     */
    var reGetNav = false
    /**
     * Kept in a field so the layout callback can unregister itself once detection succeeds.
     */
    var listener: ViewTreeObserver.OnGlobalLayoutListener? = null
    var contentView: View? = null

    /**
     * Reports the application_start time if positive, then starts the hot_start, hot_start_login
     * and splash_stay timers; showMainPage reports splash_stay.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment", container)
        val calculateTime = TimeStatisticsUtils.getCalculateTime("application_start")
        if (calculateTime > 0) {
            MemeReporter.instance.reportStarTimeEvent(TimeStatisticsUtils.START_APP,
                    "application_start", calculateTime)
        }
        TimeStatisticsUtils.calculateStartTime("hot_start")
        TimeStatisticsUtils.calculateStartTime("hot_start_login")
        TimeStatisticsUtils.calculateStartTime("splash_stay")
        val view = inflater.inflate(R.layout.layout_entry, container, false)
        contentView = view
        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment")
        return view
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).init()
    }

    /**
     * On API 19+ the status bar is made translucent. handleData starts the consent and launch
     * chain before the nav-bar check is hooked onto layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val window = activity?.window
            window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        handleData()
        judgeNavBar()
    }

    /**
     * Infers the bottom navigation style from the gap between the real screen height and the
     * splash view's bottom. Example: height 2400 px and bottom 2360 px give a 40 px gap; at a
     * density of 2.75 that is about 14 dp, which falls in [3, 30) and is treated as a gesture bar.
     * A gap of 30 dp or more means virtual keys, and under 3 dp means neither.
     */
    private fun judgeNavBar() {
        val splash = contentView
        if (splash == null) LogUtils.e("showNavLine", "splash == null")
         listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Once a gesture bar has been detected, every later layout pass returns at once.
            if (DisplayUtils.showNavLine) return@OnGlobalLayoutListener
            var tabBarBottom = splash?.bottom ?: 0
            // Fallback order for the bottom edge: the splash view, then the activity's layMain,
            // then the full screen height, which yields a 0 gap.
            if (tabBarBottom == 0) {
                val tabBar = activity?.findViewById<View>(R.id.layMain)
                tabBarBottom = tabBar?.bottom ?: 0
                LogUtils.e("showNavLine", "tabBarBottom==0  重新获取activity底部间距：tabBarBottom$tabBarBottom")
                if (tabBarBottom == 0)  {
                    tabBarBottom = DisplayUtils.screenRealHeight
                    LogUtils.exceptionStackTrace("showNavLine", Exception("获取页面布局失败，无法判断导航栏信息 tabBarBottom：$tabBarBottom"))
                    LogUtils.d("showNavLine", "设置 tabBarBottom：$tabBarBottom")
                }
            }

            val screenRealHeight = DisplayUtils.screenRealHeight
            val bottomGapHeight = screenRealHeight - tabBarBottom // 下边框间距不够，可能没有启动手势栏
            DisplayUtils.px2dp(bottomGapHeight).apply {
                // A 0 screen height means DisplayUtils had not been initialised, so the gap is
                // meaningless; reGetNav schedules a retry from showMainPage.
                if (screenRealHeight == 0) {
                    LogUtils.e("showNavLine", "DisplayUtils not init")
                    reGetNav = true
                }
                // Stored in dp on every branch, including gaps below 3.
                DisplayUtils.navBarHeight = this
                if (3 <= this && this < 30) {
                    val rootLayout = getView()!!.findViewById<RelativeLayout>(R.id.rootLayout)
                    // Gives rootLayout a 10 dp bottom margin above the gesture bar; the cast
                    // expects LinearLayout parameters.
                    var lp = rootLayout?.layoutParams as LinearLayout.LayoutParams
                    lp?.bottomMargin = DisplayUtils.dp2px(10)
                    LogUtils.d("showNavLine", "bottomGapHeight:$this" + "已开启手势栏")
                    transBar()
                    // MainActivity is told about the gap through setNavBarGap.
                    if (activity is MainActivity) {
                        (activity as? MainActivity)?.setNavBarGap()
                    }
                    // The listener unregisters itself so detection runs only once per view.
                    listener?.let{
                        splash?.viewTreeObserver?.removeGlobalOnLayoutListener(it)
                    }
                    DisplayUtils.showNavLine = true

                }
                else {
                    // A gap of 30 dp or more is recorded as on-screen virtual keys.
                    if (this >= 30) {
                        DisplayUtils.showVirtulKeys = true
                        LogUtils.d("showNavLine", "bottomGapHeight:$this" + "开启了虚拟按键")
                    }else {
                        LogUtils.d("showNavLine", "bottomGapHeight:$this" + "未开启手势栏 bottomGapHeight"+screenRealHeight)
                    }
                    // The listener stays registered only when no bottom edge could be found at
                    // all, so a later layout pass can try again.
                    if (tabBarBottom != 0) {
                        listener?.let{
                            splash?.viewTreeObserver?.removeGlobalOnLayoutListener(it)
                        }

                    }

                }
            }
        }
        // addOnGlobalLayoutListener calls the lambda on every layout pass until it is removed.
        splash?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
    }


    /**
     * Runs a countdown in the skip button's tag, starting at 3 with one decrement per 1000 ms
     * tick. Trace: at 1 s 3 becomes 2, at 2 s 2 becomes 1, at 3 s 1 becomes 0, and at 4 s the tick
     * sees 0 and calls toNextPage.
     */
    private fun showTime() {
        getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.visibility = View.VISIBLE
        getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.text = "跳过" + " " + "3"
        getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.setTag(3)
        // Skip sets the tag to 0 so the countdown guard in toNextPage lets routing through, then
        // clears every pending handler message and runnable.
        getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.setOnClickListener {
            getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.setTag(0)
            toNextPage()
            mHandle.removeCallbacksAndMessages(null)
        }
        mHandle.postDelayed(object : Runnable {
            override fun run() {
                // The tag is always an Int, because only this method and its click handler set it.
                val second = getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.tag as Int
                if (second == 0) {
                    toNextPage()
                    // Clears every pending handler message and runnable after routing, which also
                    // stops this countdown.
                    mHandle.removeCallbacksAndMessages(null)
                } else {
                    val targetSecond = second - 1
                    getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.setText(resources.getString(R.string.entry_time_line)+" " + targetSecond)
                    getView()!!.findViewById<RoundTextView>(R.id.A001b002)?.setTag(targetSecond)
                    mHandle.postDelayed(this, MESSAGE_DELAY_LAUNCH_TIME.toLong())
                }
            }
        }, MESSAGE_DELAY_LAUNCH_TIME.toLong())
    }

    /**
     * showDialog either runs init at once or waits for the consent dialog. If the intent was
     * brought to front, finish() clears handler work and the command map; it does not close the
     * activity.
     */
    fun handleData() {
        LogUtils.i(TAG, "handleData")
        showDialog()
        if (activity != null) {
            if (activity!!.intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
                finish()
            }
        }
    }

    /**
     * 上报相关信息
     */
    private fun reportInfo() {
        // Runs inside Manager.instance().execute. requireActivity throws if the fragment is no
        // longer attached, and the outer catch absorbs that.
        Manager.instance().execute {
            try {
                var versionCode = 0
                try {
                    val manager =
                            requireActivity().packageManager
                    val info =
                            manager.getPackageInfo(requireActivity().packageName, 0)
                    versionCode = info.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
                // The key carries the versionCode, so the flag resets for each app version;
                // versionCode stays 0 if the package lookup fails. The flag is written false the
                // first time it is read as true.
                val key = "show_main_page_new_guide$versionCode"
                if (Preferences.getBoolean(key, true)) {
                    Preferences.edit().putBoolean(key, false).commit()
                }

                //设置神策开启App
                val properties = JSONObject()
                // Reads the analytics SDK's own preferences; an empty or missing first_start is
                // reported as a new user.
                val sharedPreferences =
                        requireActivity().getSharedPreferences("com.sensorsdata.analytics.android.sdk.SensorsDataAPI", 0)
                val string = sharedPreferences.getString("first_start", "")
                if ("" == string) {
                    //首次启动
                    properties.put(SensorsConfig.NEW_USER, SensorsConfig.ResultType.YES.value)
                } else {
                    properties.put(SensorsConfig.NEW_USER, SensorsConfig.ResultType.NO.value)
                }
                // The user id is attached only for positive ids, meaning a logged-in user.
                if (UserUtils.userId > 0) {
                    properties.put("user_memeid", UserUtils.userId.toString())
                }
                SensorsUtils.track("start_app", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Request code 1000 is recorded as "already asked" whatever the result. Only a successful
     * grant continues into prepareLaunch; a denial stops here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1000) {
            Preferences.edit().putBoolean("LAUNCH_HAS_REQUEST_PERMISSION", true).commit()
            if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                prepareLaunch()
            }
        }
    }

    /**
     * Binds LOGIN_FINISHED to onLoginFinished by method name through reflection, so renaming that
     * method throws NoSuchMethodException here.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinished")
    }

    /**
     * Chooses the launch image only for a logged-in user hosted in MainActivity, and only once,
     * because skipAd is set whether or not an image exists. An image without a localPath is
     * ignored. prepareLaunch runs in every case.
     */
    private fun setBackgroundSafely() {
        if (UserUtils.isAlreadyLogin) {
            if (this.activity is MainActivity && !skipAd) {
                mImageData = LauncherController.getShouldLaunchImageData()
                LogUtils.i(TAG, "mImageData==null" + (mImageData == null))
                if (mImageData != null) {
                    if (!TextUtils.isEmpty(mImageData!!.localPath)) {
                        LogUtils.i(TAG, "mImageData:" + mImageData!!.localPath)
                        appearAnimation = AlphaAnimation(0f, 1f)
                        appearAnimation!!.duration = 1200
                        appearAnimation!!.fillAfter = true
                        mHandle.sendEmptyMessageDelayed(MESSAGE_DELAY_UPDATE, realDelayTime.toLong())
                    }
                }
                skipAd = true
            }
        }
        prepareLaunch()
    }

    /**
     * Does not close the activity. It cancels all handler work and unregisters the command map, so
     * onLoginFinished is no longer dispatched here.
     */
    fun finish() {

        mHandle.removeCallbacksAndMessages(null)
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    /**
     * Removes the observer and stops the animation and all pending handler work. It also clears
     * LauncherController.launchImageData, so a later splash fetches image data anew.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        if (appearAnimation != null) {
            appearAnimation!!.cancel()
        }
        mHandle.removeCallbacksAndMessages(null)
        getView()?.findViewById<RelativeLayout>(R.id.id_entry_advertising_layout)?.clearAnimation()
        LauncherController.launchImageData = null

    }

    /**
     * Runs delayed application init and then, unless login was already chosen, the controller's
     * launch preparation. Any exception, including a missing controller, is turned into a
     * completion notification so the splash still routes onward.
     */
    fun prepareLaunch() {
        LogUtils.i(TAG, "prepareLaunch")
        TimeStatisticsUtils.calculateStartTime("prepareLaunch")
        try {
            Application.sApplication.delayInit()
            LogUtils.i(TAG, "delayInit")
            TimeStatisticsUtils.mark("activity prepareLaunch", "startApp")
            if (!jump2login) {
                launcherController!!.prepareLaunch()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            onDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, null)
            Log.e(TAG, "prepareLaunch" + e.message)
        }

    }

    /**
     * Only launch completion is handled here; ISSUE_LOGIN_FINISH_TO_MAIN is registered in init but
     * ignored. Removing before sending collapses repeated notifications into one pending message.
     */
    override fun onDataChanged(issue: IssueKey, value: Any?) {
        if (IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE == issue) {
            mHandle.removeMessages(MESSAGE_DELAY_LAUNCH)
            mHandle.sendEmptyMessage(MESSAGE_DELAY_LAUNCH)
        }
    }

    /**
     * Decides between login and the main page. Unless login is already chosen, it returns early
     * while a test-mode chooser is shown or while the countdown is still running; the countdown
     * calls it again when it reaches 0.
     */
    private fun toNextPage() {
        //设置神策上报地址
        SensorsDataAPI.sharedInstance().setServerUrl(APIConfig.getSensorApiHost())

        if (!jump2login) {
            // In test mode a debug float window may appear, and routing stops if the controller's
            // selectShow returns true.
            if (EnvironmentUtils.Config.isTestMode()) {
                if (DevicesCache.showFloatingWindow) {
                    FloatWindowManager.showFloatDebugView(activity)
                }

                if (launcherController!!.selectShow()) {
                    return
                }
            }

            //倒计时未结束时不执行跳转
            if (getView()!!.findViewById<RoundTextView>(R.id.A001b002) != null) {
                // A visible skip button with a non-zero tag means the countdown is still running.
                val second = getView()!!.findViewById<RoundTextView>(R.id.A001b002).tag
                if (getView()!!.findViewById<RoundTextView>(R.id.A001b002).visibility == View.VISIBLE && second != null && second as Int != 0) {
                    return
                }
            }
        }

        var toLogin = false

        val isAlreadyLogin = UserUtils.isAlreadyLogin
        val accessTokenEffective = UserUtils.hasAccessToken()
        val checkSecurityLogin = UserUtils.checkSecurityLogin()
        val isUserHidePhoneJump = UserUtils.isUserHidePhoneJump
        val isBindMobile = UserUtils.isBindMobile
        // An empty cached token is treated as a first start, so forced logins are not reported for
        // it.
        val firstStart = UserCache.accessToken.isEmpty()
        // Login is required if the user is not logged in, lacks a valid token or fails the
        // security check, or if a hidden-phone user has no bound mobile; every other case opens
        // the main page.
        if (!isAlreadyLogin || !accessTokenEffective || !checkSecurityLogin) {
            toLogin = true
            toLogin()
        } else {
            if (isUserHidePhoneJump && !isBindMobile) {
                toLogin = true
                toLogin()
            } else {
                showMainPage()
            }
        }

        LogUtils.i(TAG, "toLogin :" + toLogin + " \n firstStart:" + firstStart + "  \n isAlreadyLogin:" + isAlreadyLogin + "  \n accessTokenEffective:" + accessTokenEffective+" \n checkSecurityLogin:"+checkSecurityLogin+ " \n isUserHidePhoneJump:" + isUserHidePhoneJump + "\n  isBindMobile:"+isBindMobile)

        LogUtils.i(TAG, "toNextPage  done " + Log.getStackTraceString(Exception()))

        // Reports only forced logins where a token had been cached, with the flags and the call
        // stack.
        if (toLogin && !firstStart) {
            MemeReporter.instance.reportEvent(LOGIN, LOGIN_CACHE_ESPRID, "" +
                    "toLogin :" + toLogin + " \n isAlreadyLogin:" + isAlreadyLogin + "  \n firstStart:" + firstStart + "  \n accessTokenEffective:" + accessTokenEffective+" \n checkSecurityLogin:"+checkSecurityLogin+ " \n isUserHidePhoneJump:" + isUserHidePhoneJump + "\n  isBindMobile:"+isBindMobile +
                    "\n ----------\n 点击路径为：" + LogUtils.getStackTrace(Exception()))
        }

    }

    /**
     * Sets jump2login first, so later prepareLaunch and toNextPage calls skip the controller and
     * countdown checks. NEW_TASK is needed because the intent is built on the application context.
     */
    private fun toLogin() {
        jump2login = true
        UserUtils.setIsAutoLogin(false)
        try {
            val intent = Intent(BaseApplication.getApplication(), EntryLoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(EntryLoginActivity.REPLACEFRAGMENT, "LoginRecommFragment")
            startActivity(intent)
            finish()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Tells observers to load the main activity, unregisters the command map, hides laySplash and
     * reports the splash_stay time. It then retries nav-bar detection if that had failed earlier.
     */
    private fun showMainPage() {

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOAD_MAIN_ACTIVITY)
        CommandCenter.instance().unRegisterCommandMap(this)
        if (activity != null) {
            val laySplash: View? = activity!!.findViewById(R.id.laySplash)
            laySplash?.visibility = View.GONE
        }
        val calculateTime = TimeStatisticsUtils.getCalculateTime("splash_stay")
        if (calculateTime > 0) {
            MemeReporter.instance.reportStarTimeEvent(TimeStatisticsUtils.START_APP,
                    "splash_stay", calculateTime)
        }

        if (reGetNav) {
            reGetNav = false
            judgeNavBar()
        }
    }

    /**
     * Routes a launch-image tap by gotoType: 0 opens gotoVal in BannerActivity, 1 enters a live
     * room, 2 does nothing, and 3 sends gotoVal to ACTION_VIEW. mImageClicked is cleared first and
     * set again only on the paths that navigate. Those paths post MESSAGE_DELAY_FINISH, so
     * showMainPage runs behind the new screen.
     */
    private fun gotoConfigActivity(imageConfigData: LaunchImageData) {
        mImageClicked = false
        if (imageConfigData.gotoType == 0L) {
            if (!StringUtils.isEmpty(imageConfigData.gotoVal) && context != null) {
                val intent = Intent(context, BannerActivity::class.java)
                intent.putExtra("title", imageConfigData.title)
                intent.putExtra("click_url", imageConfigData.gotoVal)
                startActivity(intent)
                mHandle.removeCallbacksAndMessages(null)
                mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH)
                mImageClicked = true
            }

        } else if (imageConfigData.gotoType == 1L) {
            if (!UserUtils.isAlreadyLogin) {
                return
            }
            mImageClicked = true
            try {
                // For example, "12345" gives 12345L. Text that is not a number, or is outside the
                // Int range, leaves mRoomID unchanged.
                mRoomID = Integer.valueOf(imageConfigData.gotoVal).toLong()
            } catch (ignored: NumberFormatException) {
            }

            if (!UserUtils.isAlreadyLogin) {
                toRoom = true
            } else {
                enterLiveRoom(mRoomID)
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH)
                mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH)
            }

        } else if (imageConfigData.gotoType == 2L) {
            if (!StringUtils.isEmpty(imageConfigData.gotoVal)) {
                //TODO:暂时没加功能
            }

        } else if (imageConfigData.gotoType == 3L) {
            if (StringUtils.isEmpty(imageConfigData.gotoVal)) {
                return
            }
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(imageConfigData.gotoVal)))
            } catch (e: ActivityNotFoundException) {
                LogUtils.e(e)
                return
            }
            mImageClicked = true
            mHandle.removeCallbacksAndMessages(null)
            mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH)
        }
    }

    /**
     * Marks the video channel as entered from the splash, then builds minimal room info holding
     * only the room id. After entering the room, finish() stops this fragment's timers and
     * commands.
     */
    fun enterLiveRoom(roomID: Long) {
        //设置神策视频播放渠道
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SPLASH_ENTER.value
        val roomInfo = StarRoomInfo(true, roomID, roomID, null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null)
        ShowUtils.enterRoom(activity, roomInfo, BroadCastRoomActivity::class.java)
        finish()
    }

    /**
     * Sends both a custom touch_advertisement event and an auto-track click; tracking failures are
     * only printed.
     */
    private fun touchAdvertisement() {
        try {
            val properties = JSONObject()
            if (UserUtils.userId > 0) {
                properties.put("user_memeid", UserUtils.userId.toString())
            }
            SensorsUtils.track("touch_advertisement", properties)
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A001b001")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Called through the command map on LOGIN_FINISHED. A pending room tap enters the room;
     * otherwise a null result or any code except ERROR_CODE_1107 continues routing, and 1107 stops
     * here.
     */
    fun onLoginFinished(commonResult: CommonResult<*, *>?) {
        if (toRoom) {
            enterLiveRoom(mRoomID)
            mHandle.removeMessages(MESSAGE_DELAY_LAUNCH)
            mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH)
        } else {
            if (commonResult == null) {
                //发送过来的commonResult为空
                toNextPage()
            } else {
                if (commonResult.resultCode != ResultCode.ERROR_CODE_1107) {
                    //发送过来的commonResult码不等于1107
                    toNextPage()
                }
            }
        }
    }

    /**
     * Returns false when consent was already stored and init has run synchronously, and true when
     * the dialog was shown. Agree stores consent and runs init. Reject kills the process, except
     * on one business channel where init runs anyway. The dialog cannot be cancelled, so one of
     * the buttons must be tapped.
     */
    fun showDialog(): Boolean {
        TimeStatisticsUtils.mark("showDialog", "startApp")
        if (Preferences.getBoolean("USER_AGREE_AGREEMENT", false)) {
            init()
            return false
        }
        val dialog = UiAlertDialog(requireActivity())
                .setPositiveButtonText("同意") { di, position ->
                    Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit()
                    init()
                    SensorsDataAutoTrackHelper.trackDialog(di, position)
                }.setMessageTop(12)
                .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
                .setNegativeButtonText("拒绝") { di, position ->
                    if (EnvironmentUtils.getBusinessChannel() == "samsung") {//三星渠道拒绝隐私协议不杀app
                        init()
                    } else {
                        SophixManager.getInstance().killProcessSafely()
                    }
                    SensorsDataAutoTrackHelper.trackDialog(di, position)
                }.setTitleText("个人信息保护指引")

        dialog.setCancelable(false)
        dialog.show()
        dialog.setOnDismissListener {
            BaseActivity.setShowUserGuildDialog(false)
        }
        // The guide-dialog flag is true while this dialog is up and is reset by the dismiss
        // listener.
        BaseActivity.setShowUserGuildDialog(true)
        dialog.setMsgHeight(260)
        // The message view id comes from another module's R. LinkMovementClickMethod is needed for
        // the clickable spans to receive taps.
        val tvMessage = dialog.findViewById<TextView>(com.valmenix.rtc.R.id.tvMessage)
        tvMessage.text = buildMessage()
        tvMessage.movementMethod = LinkMovementClickMethod.getInstance()
        tvMessage.gravity = Gravity.LEFT
        // Reveals the advertising layout behind the dialog; getView() is non-null here because
        // this runs from onViewCreated.
        getView()!!.findViewById<RelativeLayout>(R.id.id_entry_advertising_layout).visibility = View.VISIBLE
        return true
    }


    /**
     * Both observers are registered before setBackgroundSafely starts prepareLaunch. A completion
     * notification posted during that call would be missed if they were not.
     */
    private fun init() {
        launcherController = LauncherController(context)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)
        reportInfo()
        setBackgroundSafely()

    }

    /**
     * Appends two clickable spans, for the user agreement and the privacy policy, inside the fixed
     * consent text.
     */
    private fun buildMessage(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        return builder.append("感谢您使用此APP，欢迎您点击查看")
                .append(getClickSpan("《用户协议》", "#8955F7", object : ClickSpanNotification {
                    override fun click(widget: View) {
                        AgreementPopHelper.toUserArgument(activity)
                    }
                }))
                .append("和")
                .append(getClickSpan("《隐私政策》", "#8955F7", object : ClickSpanNotification {
                    override fun click(widget: View) {
                        AgreementPopHelper.toPrivacyAgreement(activity)
                    }
                }))
                .append("，如您同意，请点击“同意\"并接受我们的服务，感谢您的信任！我们非常重视隐私和个人信息保护。在您使用的过" +
                        "程中，我们可能会对您部分个人信息进行收集、使用和共享。\n" +
                        "1、我们可能会申请系统设备权限收集设备信息、日志信息、用户信息推送和安全风控，并申请存储权限用户下载及缓存相" +
                        "关文件。\n" +
                        "2、我们可能会申请位置权限、用于帮助你在发布的信息中展示位置。\n" +
                        "3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。\n" +
                        "4、未经您同意，我们不会出售或出租您的任何信息。\n" +
                        "5、您可以访问、更正、删除个人信息，我们也提供账号注销、投诉方式。")

    }

    /**
     * Wraps the whole text in one clickable span. Color.parseColor runs on every draw and throws
     * IllegalArgumentException for a malformed color. SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended
     * later outside the span.
     */
    private fun getClickSpan(message: String, color: String, clickSpanNotification: ClickSpanNotification?): SpannableStringBuilder {
        val ssb = SpannableStringBuilder(message)
        ssb.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clickSpanNotification?.click(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor(color)
                ds.isUnderlineText = false
                ds.clearShadowLayer()
            }
        }, 0, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return ssb
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    /**
     * Callback that each clickable span forwards its tap to.
     */
    interface ClickSpanNotification {
        fun click(widget: View)
    }

    /**
     * This and the lifecycle overrides below wrap the super calls with NBS session hooks and add
     * no behaviour of their own.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.getName())
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.getName(), this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.getName(), "com.welnotix.android.fragment.SplashFragment")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.getName())
        super.setUserVisibleHint(isVisibleToUser)
    }
}
